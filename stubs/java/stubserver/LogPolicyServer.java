// Stand-in for the analytics log server (log.example:9467, POST /putDataHttp) and policy server
// (info.example:9460, POST /config/policy). Uploads are kept in the data folder the caller gives:
// JSON fixed data as fixed-N.json, gzip log packs as variable-N.gz (header AppId kept in
// variable-N.appid). The policy answered is the folder's policy.xml (404 without one).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

public final class LogPolicyServer {
    private final File dataDir;
    private final HttpServer logServer;
    private final HttpServer policyServer;
    private final AtomicInteger uploads = new AtomicInteger();

    public LogPolicyServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        dataDir.mkdirs();
        logServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 9467), 0);
        logServer.createContext("/putDataHttp", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = readAll(exchange.getRequestBody());
                int n = uploads.incrementAndGet();
                String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
                if (type.startsWith("application/gzip")) {
                    Files.write(new File(LogPolicyServer.this.dataDir, "variable-" + n + ".gz").toPath(), body);
                    String appId = exchange.getRequestHeaders().getFirst("AppId");
                    Files.write(new File(LogPolicyServer.this.dataDir, "variable-" + n + ".appid").toPath(),
                            String.valueOf(appId).getBytes("UTF-8"));
                } else {
                    Files.write(new File(LogPolicyServer.this.dataDir, "fixed-" + n + ".json").toPath(), body);
                }
                answer(exchange, 200, "OK".getBytes("UTF-8"));
            }
        });
        policyServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 9460), 0);
        policyServer.createContext("/config/policy", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                readAll(exchange.getRequestBody());
                File policy = new File(LogPolicyServer.this.dataDir, "policy.xml");
                if (policy.isFile()) {
                    answer(exchange, 200, Files.readAllBytes(policy.toPath()));
                } else {
                    answer(exchange, 404, "No policy".getBytes("UTF-8"));
                }
            }
        });
    }

    public LogPolicyServer start() {
        logServer.start();
        policyServer.start();
        return this;
    }

    public void stop() {
        logServer.stop(0);
        policyServer.stop(0);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * Runs the servers until the process ends: args[0] is the data folder.
     */
    public static void main(String[] args) throws IOException {
        new LogPolicyServer(new File(args.length > 0 ? args[0] : "standin-data/log")).start();
    }
}
