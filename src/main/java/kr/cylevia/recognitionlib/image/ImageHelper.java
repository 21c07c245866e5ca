package kr.cylevia.recognitionlib.image;

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;

import kr.cylevia.recognitionlib.util.DebugUtil;

/**
 * Image file helpers.
 */
public class ImageHelper {
    private static final String TAG = ImageHelper.class.getSimpleName();

    /**
     * Writes a one-page PDF at dstPath whose page has the size of the image at srcPath.
     *
     * @return false when the image cannot be read or the PDF cannot be written.
     */
    public static boolean convertImageToPDF(String srcPath, String dstPath) {
        FileOutputStream out = null;
        try {
            Image image = Image.getInstance(srcPath);
            image.setAbsolutePosition(0, 0);
            Document document = new Document(new Rectangle(image.getScaledWidth(), image.getScaledHeight()), 0, 0, 0, 0);
            out = new FileOutputStream(dstPath);
            PdfWriter.getInstance(document, out);
            document.open();
            document.add(image);
            document.close();
            return true;
        } catch (Exception e) {
            DebugUtil.e(TAG, "PDF 변환 오류 : " + e.getMessage());
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignore) {
                }
                // A half-written file would be taken for a finished PDF next time.
                new File(dstPath).delete();
            }
            return false;
        }
    }
}
