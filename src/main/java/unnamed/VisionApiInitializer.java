package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.google.api.services.vision.v1.VisionRequest;
import com.google.api.services.vision.v1.VisionRequestInitializer;

import java.io.IOException;
import java.security.MessageDigest;

import kr.cylevia.recognitionlib.google.OCRTask;
import kr.cylevia.recognitionlib.google.TBLOCRTask;

/**
 * Request initializer of the Vision client: adds the API key and, under the two header names the
 * native library gives, the app's package name and the SHA-1 of its signing certificate. A header
 * whose name is not set is left out.
 */
public class VisionApiInitializer extends VisionRequestInitializer {
    final Context context;
    final String packageHeader;
    final String certHeader;

    public VisionApiInitializer(TBLOCRTask task, String key) {
        this(task.getContext(), key, TBLOCRTask.packageHeader(), TBLOCRTask.certHeader());
    }

    public VisionApiInitializer(OCRTask task, String key) {
        this(task.getContext(), key, OCRTask.packageHeader(), OCRTask.certHeader());
    }

    private VisionApiInitializer(Context context, String key, String packageHeader, String certHeader) {
        super(key);
        this.context = context;
        this.packageHeader = packageHeader;
        this.certHeader = certHeader;
    }

    @Override
    protected void initializeVisionRequest(VisionRequest<?> visionRequest) throws IOException {
        super.initializeVisionRequest(visionRequest);

        String packageName = context.getPackageName();
        if (packageHeader != null) {
            visionRequest.getRequestHeaders().set(packageHeader, packageName);
        }
        if (certHeader != null) {
            visionRequest.getRequestHeaders().set(certHeader, getSignature(context.getPackageManager(), packageName));
        }
    }

    /**
     * SHA-1 of the package's first signing certificate in upper-case hex, or null when the package
     * or its signature cannot be read.
     */
    private static String getSignature(PackageManager pm, String packageName) {
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo == null || packageInfo.signatures == null || packageInfo.signatures.length == 0) {
                return null;
            }
            Signature signature = packageInfo.signatures[0];
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signature.toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
