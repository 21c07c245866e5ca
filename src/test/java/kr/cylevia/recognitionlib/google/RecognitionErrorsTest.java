package kr.cylevia.recognitionlib.google;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;

import kr.cylevia.recognitionlib.util.PathHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The error mapping of the recognition tasks, against a server that refuses the app's key and against no server. */
@RunWith(RobolectricTestRunner.class)
public class RecognitionErrorsTest {

    /**
     * The key differs from CloudStandInServer.KEY, so every request the app makes is refused.
     */
    @ClassRule
    public static CloudStandInServer otherKey = new CloudStandInServer("other-key");


    private static OCRTask.Result page() throws InterruptedException {
        return RecognitionRun.ocr(RecognitionRun.page(500, 200, 48, 0, new String[]{"Invoice"}));
    }

    @Test
    public void invalidKeyStopsTheService() throws Exception {
        OCRTask.Result result = page();
        assertFalse(result.success);
        // A refused key yields google_cloud_api_stopped in both task types.
        assertEquals(OCRTask.Error.google_cloud_api_stopped, result.error);

        TBLOCRTask.Result table = RecognitionRun.table(RecognitionRun.page(500, 200, 48, 0, new String[]{"Invoice"}),
                PathHelper.getAppImageDirWithDate() + "/Key.jpg");
        assertFalse(table.success);
        assertEquals(TBLOCRTask.Error.google_cloud_api_stopped, table.error);
    }

    @Test
    public void unreachableServerGivesNetworkOrGenericError() throws Exception {
        String root = System.getProperty("vision.root.url");
        int port;
        // The socket is closed as soon as its port is read, leaving that port free, so connections
        // to it are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        try {
            // The .invalid top-level domain never resolves, which is mapped to network_error.
            System.setProperty("vision.root.url", "http://no-such-host.invalid/");
            assertEquals(OCRTask.Error.network_error, page().error);

            System.setProperty("vision.root.url", "http://127.0.0.1:" + port + "/");
            // A refused connection on the loopback maps to generic_error rather than
            // network_error.
            assertEquals(OCRTask.Error.generic_error, page().error);
        } finally {
            // Restored in finally so that a failed assertion does not leave the other tests
            // pointed at a dead URL.
            System.setProperty("vision.root.url", root);
        }
    }
}
