package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the app's server (primary and mirror alike): it serves the files of one folder over
 * HTTP on this machine. HEAD and GET answer 200 for a file that is there and 404 for one that is
 * not, so which numbers the server lists is which files the folder holds. The app reaches it
 * through the JVM's http.proxyHost / http.proxyPort set to its port; the request's path names the
 * file.
 */
public final class FolderServer {
    private final HttpServer server;

    public FolderServer(File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> answer(exchange, folder));
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, File folder) throws IOException {
        File file = new File(folder, exchange.getRequestURI().getPath());
        boolean found = file.isFile();
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        byte[] body = found && !head ? Files.readAllBytes(file.toPath()) : new byte[0];
        exchange.sendResponseHeaders(found ? 200 : 404, head ? -1 : (body.length == 0 ? -1 : body.length));
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
