// Stand-in for the app's API server, which cannot be had: JDK only, serving from a data folder.
// Run: java stubs/server/ApiServer.java PORT DATA_DIR
//   GET  /app/config     data = DATA_DIR/config.json
//   GET  /user/info      data = DATA_DIR/users/<token header>.json; unknown token: code 1
//   POST /user/feedback  {"gbook_content": ...} appended to DATA_DIR/feedback.log; empty: code 1
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    private static final Pattern CONTENT = Pattern.compile("\"gbook_content\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    public static void main(String[] args) throws IOException {
        Path data = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/app/config", exchange -> answer(exchange, 0, "ok", Files.readString(data.resolve("config.json"))));
        server.createContext("/user/info", exchange -> {
            String token = String.valueOf(exchange.getRequestHeaders().getFirst("token"));
            Path user = data.resolve("users").resolve(token + ".json");
            if (token.matches("[\\w-]+") && Files.isRegularFile(user)) {
                answer(exchange, 0, "ok", Files.readString(user));
            } else {
                answer(exchange, 1, "unknown token", "null");
            }
        });
        server.createContext("/user/feedback", exchange -> {
            Matcher content = CONTENT.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (!content.find() || content.group(1).isEmpty()) {
                answer(exchange, 1, "empty feedback", "null");
                return;
            }
            Files.writeString(data.resolve("feedback.log"), content.group(1) + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            System.out.println("feedback: " + content.group(1));
            answer(exchange, 0, "ok", "null");
        });
        server.start();
        System.out.println("API server on http://localhost:" + args[0] + "/ serving " + data.toAbsolutePath());
    }

    private static void answer(HttpExchange exchange, int code, String msg, String data) throws IOException {
        byte[] body = ("{\"code\":" + code + ",\"msg\":\"" + msg + "\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
