package testutil;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import api.ApiUrls;

/**
 * An HTTP server on this machine for the tests: it keeps each request as "METHOD /path?query body"
 * and answers every one with status and the given body. asApiServer points the app's API address at it.
 */
public class LocalServer implements AutoCloseable {
    public final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    public volatile int status = 200;
    private final HttpServer server;
    private String savedDomain;

    public LocalServer(String answer) throws IOException {
        this(answer.getBytes(UTF_8));
    }

    public LocalServer(byte[] answer) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body.toString("UTF-8"));
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Until close, the app's API requests (ApiUrls) come here. */
    public LocalServer asApiServer() {
        savedDomain = ApiUrls.apiDomain;
        ApiUrls.apiDomain = url();
        return this;
    }

    /** The next request, waiting up to 5 seconds for it. */
    public String next() throws InterruptedException {
        return requests.poll(5, SECONDS);
    }

    @Override
    public void close() {
        server.stop(0);
        if (savedDomain != null) {
            ApiUrls.apiDomain = savedDomain;
        }
    }
}
