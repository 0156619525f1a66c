// Stand-in for the union server (a game's server, not rebuilt): a small HTTP server on 127.0.0.1
// that answers the union layer's commands from the request and the data it holds.
package unionserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Takes a JSON array of commands ("cmd", or "api" for the key config) and answers a JSON array of
 * {cmd, code, message, data}: code 1 is success; a missing required field gets code 0 and says so.
 */
public class UnionServer {
    private final HttpServer server;
    private final Map<String, Long> userIds = new HashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final List<JSONObject> notices = new ArrayList<>();
    private String keyData = "";
    private JSONObject keys = new JSONObject();
    private long orders;

    public UnionServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Holds a message for 1001: its msgtype is "1" notice, "2" update or "3" forced update. */
    public synchronized void addNotice(JSONObject notice) {
        notices.add(notice);
    }

    /** Holds the key config for 50015: its data and the keys k1..k9. */
    public synchronized void setKeys(String data, JSONObject keys) {
        keyData = data;
        this.keys = keys;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            JSONArray requests = new JSONArray(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONArray replies = new JSONArray();
            for (int i = 0; i < requests.length(); i++) {
                JSONObject request = requests.getJSONObject(i);
                int cmd = request.has("cmd") ? request.getInt("cmd") : request.getInt("api");
                replies.put(answer(cmd, request).put("cmd", cmd));
            }
            body = replies.toString();
        } catch (JSONException e) {
            status = 400;
            body = e.getMessage();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject answer(int cmd, JSONObject request) throws JSONException {
        switch (cmd) {
            case 1101:
                return verifyLogin(request);
            case 1001:
                return notices(request);
            case 1201:
                return payOrder(request);
            case 902:
                return reportRole(request);
            case 50015:
                return reply(new JSONObject().put("data", keyData)
                        .put("keylist", keys.length() == 0 ? "" : Base64.getEncoder().encodeToString(keys.toString().getBytes(StandardCharsets.UTF_8))));
            default:
                return fail("unknown cmd " + cmd);
        }
    }

    /** A channel login: its account gets a lasting user id and a new session token. */
    private JSONObject verifyLogin(JSONObject request) throws JSONException {
        String missing = missing(request, "username", "sign", "logintime", "uniquekey");
        if (missing != null) {
            return fail(missing);
        }
        String key = request.getString("uniquekey");
        if (!userIds.containsKey(key)) {
            userIds.put(key, 10001L + userIds.size());
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, userIds.get(key));
        return reply(new JSONObject().put("data", new JSONObject().put("userid", userIds.get(key)).put("token", token)));
    }

    private JSONObject notices(JSONObject request) throws JSONException {
        String msgType = new JSONObject(request.optString("infojson", "{}")).optString("msgtype");
        JSONArray data = new JSONArray();
        for (JSONObject notice : notices) {
            if (msgType.isEmpty() || msgType.equals(notice.optString("msgtype"))) {
                data.put(notice);
            }
        }
        return data.length() == 0 ? fail("no notice") : reply(new JSONObject().put("data", data));
    }

    /**
     * An order for a signed-in session ("userid" carries its token). Its pay data is what the
     * channel's pay takes: the money in yuan (the request's is in fen) and the order id as attach.
     */
    protected JSONObject payOrder(JSONObject request) throws JSONException {
        String missing = missing(request, "userid", "money", "apporderid", "serverid", "role", "productname");
        if (missing != null) {
            return fail(missing);
        }
        if (!sessions.containsKey(request.getString("userid"))) {
            return fail("not logged in");
        }
        String orderId = "EG" + (++orders);
        JSONObject payData = new JSONObject()
                .put("money", String.format("%.2f", request.getLong("money") / 100.0))
                .put("productname", request.getString("productname"))
                .put("productdesc", request.getString("productname"))
                .put("roleid", request.getString("role"))
                .put("serverid", request.getString("serverid"))
                .put("attach", orderId);
        return reply(new JSONObject().put("data", new JSONObject().put("orderid", orderId)
                .put("channelorderid", "CH" + orderId).put("paydata", payData.toString())
                .put("ext", request.optString("ext")).put("flag", "")));
    }

    private JSONObject reportRole(JSONObject request) throws JSONException {
        String missing = missing(request, "userid", "role", "serverid");
        return missing != null ? fail(missing) : reply(new JSONObject());
    }

    private static String missing(JSONObject request, String... fields) {
        for (String field : fields) {
            if (request.optString(field).isEmpty()) {
                return field + " is empty";
            }
        }
        return null;
    }

    private static JSONObject reply(JSONObject reply) throws JSONException {
        return reply.put("code", 1).put("message", "");
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("code", 0).put("message", message);
    }
}
