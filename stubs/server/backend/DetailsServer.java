// Stand-in for the app's backend, which can't be had here: serves a details JSON file on
// 127.0.0.1 for the tests and tries. It is not app code.
// Run: java stubs/server/backend/DetailsServer.java PORT FILE
package backend;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public final class DetailsServer {
  private DetailsServer() {
  }

  /** Serves the file, read anew for each request, at every path; port 0 takes a free port. */
  public static HttpServer start(int port, Path file) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", exchange -> {
      byte[] body = Files.readAllBytes(file);
      exchange.getResponseHeaders().set("Content-Type", "application/json");
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
    return server;
  }

  public static void main(String[] args) throws IOException {
    HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
    System.out.println("details served at http://127.0.0.1:" + server.getAddress().getPort() + "/");
  }
}
