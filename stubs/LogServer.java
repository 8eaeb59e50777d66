/*
 * STAND-IN for the data server, a game's server that is no part of this project: it takes the
 * data SDK's POSTs on 127.0.0.1, un-gzips each body and prints its lines.
 *
 * Run: java stubs/LogServer.java PORT
 */

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

public class LogServer {
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try (BufferedReader body = new BufferedReader(new InputStreamReader(
                    new GZIPInputStream(exchange.getRequestBody()), StandardCharsets.UTF_8))) {
                String line;
                while ((line = body.readLine()) != null) {
                    System.out.println(line);
                }
                exchange.sendResponseHeaders(200, -1);
            } catch (Exception e) {
                System.out.println("bad post: " + e);
                exchange.sendResponseHeaders(400, -1);
            }
            exchange.close();
        });
        server.start();
        System.out.println("LogServer listening on http://127.0.0.1:" + port + "/");
    }
}
