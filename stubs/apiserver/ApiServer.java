package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's API server, which can't be had: a small HTTP server on localhost that
 * does the server's work with the representatives in stubs/representatives.csv.
 * LoginSETOTP sends a fresh six-digit code to an SMS stand-in (printed, and kept in sentCodes),
 * MatchOTP checks it and answers the LoginID and classes, and getRecord1 with Type MatchC records
 * a custodian's mobile for one of the representative's classes. Answers are JSON lists such as
 * [{"msg":"success"}]. Run: ApiServer [port], 8080 by default.
 */
public class ApiServer {
    /** What the SMS stand-in sent: mobile to its last code. */
    public final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    /** Recorded custodians: "LoginID/class" to the custodian's mobile. */
    public final Map<String, String> custodians = new ConcurrentHashMap<>();

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    /** Each row: mobile, RoleID, LoginID, classes. */
    private final List<String[]> representatives = new ArrayList<>();
    private final HttpServer server;

    public ApiServer(int port, Path data) throws IOException {
        for (String line : Files.readAllLines(data)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                representatives.add(line.split(",", 4));
            }
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject request;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            request = gson.fromJson(reader, JsonObject.class);
        }
        Map<String, String> answer;
        switch (exchange.getRequestURI().getPath()) {
            case "/LoginSETOTP": answer = loginSetOtp(request); break;
            case "/MatchOTP": answer = matchOtp(request); break;
            case "/getRecord1": answer = getRecord1(request); break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] body = gson.toJson(List.of(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, String> loginSetOtp(JsonObject request) {
        String mobile = field(request, "UserID");
        String[] representative = find(0, mobile);
        if (representative == null || !representative[1].equals(field(request, "RoleID"))) {
            return Map.of("msg", "Mobile number is not registered");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        sentCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": your code is " + code);
        return Map.of("msg", "success");
    }

    private Map<String, String> matchOtp(JsonObject request) {
        String mobile = field(request, "UserID");
        String code = sentCodes.get(mobile);
        if (code == null || !code.equals(field(request, "OTP"))) {
            return Map.of("msg", "Invalid OTP");
        }
        sentCodes.remove(mobile);
        String[] representative = find(0, mobile);
        return Map.of("msg", "success", "LoginID", representative[2], "stClass", representative[3]);
    }

    private Map<String, String> getRecord1(JsonObject request) {
        if (!field(request, "Type").equals("MatchC")) {
            return Map.of("msg", "Unknown Type");
        }
        String[] representative = find(2, field(request, "Description"));
        if (representative == null) {
            return Map.of("msg", "Unknown LoginID");
        }
        String stClass = field(request, "class");
        if (!Arrays.asList(representative[3].split(",")).contains(stClass)) {
            return Map.of("msg", "Class " + stClass + " is not yours");
        }
        custodians.put(representative[2] + "/" + stClass, field(request, "CustodianM"));
        return Map.of("msg", "success");
    }

    private String[] find(int column, String value) {
        for (String[] representative : representatives) {
            if (representative[column].equals(value)) {
                return representative;
            }
        }
        return null;
    }

    private static String field(JsonObject request, String name) {
        JsonElement value = request == null ? null : request.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get("stubs/representatives.csv"));
        System.out.println("API stand-in on http://localhost:" + server.port() + "/");
    }
}
