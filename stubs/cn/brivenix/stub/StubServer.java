/*
 * Serves the app's JSON calls on localhost from data.json, always with HTTP 200: login compares
 * the sent password with the stored one encrypted under the phone number, config returns the
 * rates, viewContract records each request and returns a numbered url, and other paths get code
 * 404 in the body.
 */
package cn.brivenix.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import cn.brivenix.services.encrpty.Encrpty;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stands in for the app's back end, which can't be had here, with the data.json beside it. */
public class StubServer {
    private final JsonObject data;
    private final HttpServer http;
    /** Every contract request, in order. */
    public final List<JsonObject> contracts = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws IOException {
        System.out.println("listening on " + new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    /** Port 0 takes a free one. */
    public StubServer(int port) throws IOException {
        data = JsonParser.parseString(Files.readString(Path.of("stubs/cn/brivenix/stub/data.json"))).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", exchange -> {
            JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            byte[] reply = answer(exchange.getRequestURI().getPath().substring(1), request).toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        http.start();
    }

    public String url() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    private JsonObject answer(String call, JsonObject request) {
        JsonObject reply = new JsonObject(), body = new JsonObject(), replyData = new JsonObject();
        reply.addProperty("code", "0000");
        switch (call) {
            case "loginByPhone":
                String phoneNo = request.get("phoneNo").getAsString();
                JsonObject account = data.getAsJsonObject("accounts").getAsJsonObject(phoneNo);
                if (account != null && Encrpty.encrypt(phoneNo, account.get("password").getAsString()).equals(request.get("password").getAsString())) {
                    reply.addProperty("type", 1);
                    reply.addProperty("token", UUID.randomUUID().toString());
                    body = account.getAsJsonObject("user");
                } else {
                    reply.addProperty("code", "1001");
                    reply.addProperty("msg", "手机号或密码错误");
                }
                break;
            case "config":
                body = data.getAsJsonObject("rates");
                break;
            case "viewContract":
                contracts.add(request);
                body.addProperty("url", url() + "contract/" + contracts.size());
                break;
            default:
                reply.addProperty("code", "404");
                reply.addProperty("msg", "no such call: " + call);
        }
        replyData.add("body", body);
        reply.add("data", replyData);
        return reply;
    }
}
