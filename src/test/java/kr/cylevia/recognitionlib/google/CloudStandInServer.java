package kr.cylevia.recognitionlib.google;

import org.junit.rules.ExternalResource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Starts stubs/cloud/CloudStandIn.java on a free loopback port and points the app's clients at it
 * through the settings vision.root.url, translate.root.url and token.server.url; stops it
 * afterwards. Keeps the lines it prints in output.
 */
public class CloudStandInServer extends ExternalResource {

    /** The key the build hands the native library (RECOGNITION_API_KEY in pom.xml). */
    public static final String KEY = "local-test-key";

    private final String key;
    private Process process;
    public String rootUrl;
    public final List<String> output = Collections.synchronizedList(new ArrayList<String>());

    public CloudStandInServer() {
        this(KEY);
    }

    /** A server that accepts another key than the app's, to see the app refused. */
    public CloudStandInServer(String key) {
        this.key = key;
    }

    @Override
    protected void before() throws Throwable {
        int port;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder(java, "stubs/cloud/CloudStandIn.java", String.valueOf(port), key)
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line = out.readLine();
        if (line == null || !line.contains("listening")) {
            throw new IllegalStateException("cloud stand-in did not start: " + line);
        }
        Thread drain = new Thread(() -> {
            try {
                for (String next; (next = out.readLine()) != null; ) output.add(next);
            } catch (Exception ignored) { }
        });
        drain.setDaemon(true);
        drain.start();
        rootUrl = "http://127.0.0.1:" + port + "/";
        System.setProperty("vision.root.url", rootUrl);
        System.setProperty("translate.root.url", rootUrl);
        System.setProperty("token.server.url", rootUrl + "token");
    }

    @Override
    protected void after() {
        System.clearProperty("vision.root.url");
        System.clearProperty("translate.root.url");
        System.clearProperty("token.server.url");
        if (process != null) {
            process.destroy();
        }
    }
}
