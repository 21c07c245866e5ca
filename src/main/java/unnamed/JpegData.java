package unnamed;

/**
 * One taken picture as handed to WriteJpegTask: its size, the device direction at the shot, the
 * JPEG bytes and the file they are written to.
 */
public class JpegData {
    public final int width;
    public final int height;
    public final int orientation;
    public final byte[] bytes;
    public final String path;

    public JpegData(int width, int height, int orientation, byte[] bytes, String path) {
        this.width = width;
        this.height = height;
        this.orientation = orientation;
        this.bytes = bytes;
        this.path = path;
    }
}
