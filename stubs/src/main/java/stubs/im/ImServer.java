/* Stand-in for the IM service's server (not available here): answers the requests of cn.zensaro's
 * HttpClient from the records it was started with, and keeps what clients send. */
package stubs.im;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A small IM server on a loopback port. Its records are a JSON object:
 * <pre>
 * {"users": [{"userID": 1, "userName": "a", "appKey": "k", "nickname": "..", ...}],
 *  "groups": [{"groupID": 10, "groupName": "..", ..., "members": [{"uid": 1, "joinGroupTime": 0, "type": 1}]}],
 *  "chatrooms": [{"roomID": 5, "name": "..", "ownerUID": 1}],
 *  "friends": [uid], "blacklist": [{"uid": 2, "ctime": 100}],
 *  "nodisturb": {"users": [uid], "groups": [gid]}, "blockedgroups": [gid]}
 * </pre>
 * Requests (under /v1, in origin or proxy form): GET /users/{uid}, GET /users?username=&amp;appkey=,
 * GET /groups/{gid} (without members), GET /groups/{gid}/members, POST /groups/batch [gids],
 * POST /chatrooms [ids], GET /friends, GET /blacklist ({ctime, userInfo}), GET /nodisturb
 * ({users, groups}), GET /blockedgroups, POST /messages (kept in "messages" with a new msg_id and
 * ctime; a single message to an unknown uid or a group message to an unknown group is refused),
 * POST /resource (kept; answers its media_id), GET /resource/{mediaId}. A refused or unknown request
 * gets status 404 and {"code": .., "message": ..}.
 */
public final class ImServer {
    private final HttpServer server;
    private final JsonObject records;
    private final Map<String, byte[]> resources = new HashMap<String, byte[]>();
    private long nextMessageId = 1;

    private ImServer(JsonObject records) throws IOException {
        this.records = records;
        if (!records.has("messages")) {
            records.add("messages", new JsonArray());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public static ImServer start(String json) throws IOException {
        return new ImServer(new JsonParser().parse(json).getAsJsonObject());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The records of a collection, as the server now holds them. */
    private synchronized JsonArray records(String name) {
        return records.has(name) ? records.getAsJsonArray(name) : new JsonArray();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = readAll(exchange.getRequestBody());
        String[] parts = path.replaceFirst("^/v1/?", "").split("/");
        Object answer;
        synchronized (this) {
            answer = route(exchange.getRequestMethod(), parts, params(query), body);
        }
        if (answer instanceof byte[]) {
            send(exchange, 200, (byte[]) answer);
        } else if (answer instanceof Refusal) {
            JsonObject error = new JsonObject();
            error.addProperty("code", ((Refusal) answer).code);
            error.addProperty("message", ((Refusal) answer).message);
            send(exchange, 404, error.toString().getBytes("UTF-8"));
        } else {
            send(exchange, 200, answer.toString().getBytes("UTF-8"));
        }
    }

    /** A refused request. */
    private static final class Refusal {
        final int code;
        final String message;

        Refusal(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    private Object route(String method, String[] parts, Map<String, String> params, byte[] body) {
        String head = parts[0];
        if ("users".equals(head) && parts.length == 2) {
            JsonObject user = find("users", "userID", Long.parseLong(parts[1]));
            return user != null ? user : new Refusal(898002, "no such user");
        }
        if ("users".equals(head)) {
            for (JsonElement user : records("users")) {
                JsonObject u = user.getAsJsonObject();
                if (params.get("username").equals(u.get("userName").getAsString())
                        && (isEmpty(params.get("appkey")) || !u.has("appKey")
                        || params.get("appkey").equals(u.get("appKey").getAsString()))) {
                    return u;
                }
            }
            return new Refusal(898002, "no such user");
        }
        if ("groups".equals(head) && parts.length == 2 && "batch".equals(parts[1])) {
            return findAll("groups", "groupID", ids(body), true);
        }
        if ("groups".equals(head) && parts.length >= 2) {
            JsonObject group = find("groups", "groupID", Long.parseLong(parts[1]));
            if (group == null) {
                return new Refusal(898011, "no such group");
            }
            if (parts.length == 3) {
                return group.has("members") ? group.get("members") : new JsonArray();
            }
            return withoutMembers(group);
        }
        if ("chatrooms".equals(head)) {
            return findAll("chatrooms", "roomID", ids(body), false);
        }
        if ("friends".equals(head)) {
            return findAll("users", "userID", longs(records("friends")), false);
        }
        if ("blacklist".equals(head)) {
            JsonArray list = new JsonArray();
            for (JsonElement entry : records("blacklist")) {
                JsonObject user = find("users", "userID", entry.getAsJsonObject().get("uid").getAsLong());
                if (user != null) {
                    JsonObject item = new JsonObject();
                    item.add("ctime", entry.getAsJsonObject().get("ctime"));
                    item.add("userInfo", user);
                    list.add(item);
                }
            }
            return list;
        }
        if ("nodisturb".equals(head)) {
            JsonObject noDisturb = records.has("nodisturb") ? records.getAsJsonObject("nodisturb") : new JsonObject();
            JsonObject list = new JsonObject();
            list.add("users", findAll("users", "userID",
                    longs(noDisturb.has("users") ? noDisturb.getAsJsonArray("users") : new JsonArray()), false));
            list.add("groups", noDisturb.has("groups") ? noDisturb.get("groups") : new JsonArray());
            return list;
        }
        if ("blockedgroups".equals(head)) {
            return records("blockedgroups");
        }
        if ("messages".equals(head) && "POST".equals(method)) {
            return keepMessage(new JsonParser().parse(new String(body)).getAsJsonObject());
        }
        if ("resource".equals(head) && "POST".equals(method)) {
            String mediaId = "media" + (resources.size() + 1);
            resources.put(mediaId, body);
            JsonObject answer = new JsonObject();
            answer.addProperty("media_id", mediaId);
            return answer;
        }
        if ("resource".equals(head) && parts.length == 2 && resources.containsKey(parts[1])) {
            return resources.get(parts[1]);
        }
        return new Refusal(404, "no such resource");
    }

    private Object keepMessage(JsonObject message) {
        String type = message.get("target_type").getAsString();
        long target = message.get("target").getAsLong();
        if ("single".equals(type) && find("users", "userID", target) == null) {
            return new Refusal(898002, "no such user");
        }
        if ("group".equals(type) && find("groups", "groupID", target) == null) {
            return new Refusal(898011, "no such group");
        }
        message.addProperty("msg_id", nextMessageId++);
        message.addProperty("ctime", System.currentTimeMillis());
        records("messages").add(message);
        JsonObject answer = new JsonObject();
        answer.add("msg_id", message.get("msg_id"));
        answer.add("ctime", message.get("ctime"));
        return answer;
    }

    private JsonObject find(String collection, String idField, long id) {
        for (JsonElement record : records(collection)) {
            if (record.getAsJsonObject().get(idField).getAsLong() == id) {
                return record.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray findAll(String collection, String idField, Set<Long> ids, boolean dropMembers) {
        JsonArray found = new JsonArray();
        for (JsonElement record : records(collection)) {
            if (ids.contains(record.getAsJsonObject().get(idField).getAsLong())) {
                found.add(dropMembers ? withoutMembers(record.getAsJsonObject()) : record);
            }
        }
        return found;
    }

    private static JsonObject withoutMembers(JsonObject group) {
        JsonObject copy = group.deepCopy();
        copy.remove("members");
        return copy;
    }

    private static Set<Long> ids(byte[] body) {
        return longs(new JsonParser().parse(new String(body)).getAsJsonArray());
    }

    private static Set<Long> longs(JsonArray array) {
        Set<Long> ids = new HashSet<Long>();
        for (JsonElement id : array) {
            ids.add(id.getAsLong());
        }
        return ids;
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
