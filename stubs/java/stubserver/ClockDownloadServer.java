package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * Stand-in for the clock app's download host (http://link.example:16030, mapped to this machine by
 * stubs/hosts): every path answers with the bytes of the APK file it is given, or 404 when that
 * file is missing.
 */
public final class ClockDownloadServer {

    public static final int PORT = 16030;

    private final HttpServer server;

    public ClockDownloadServer(final File apk) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!apk.isFile()) {
                    LogPolicyServer.answer(exchange, 404, new byte[0]);
                    return;
                }
                ThemeServer.sendFile(exchange, apk, "application/vnd.android.package-archive");
            }
        });
    }

    public ClockDownloadServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the server until killed: {@code java stubserver.ClockDownloadServer <apk file>}. */
    public static void main(String[] args) throws IOException {
        new ClockDownloadServer(new File(args[0])).start();
    }
}
