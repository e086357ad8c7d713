/*
 * Sends blocking HTTP requests to one fixed server base by prefixing each path with SERVER, and
 * folds every outcome into a Response. get, post, upload and download all go through request,
 * which writes an optional body, reads the status, and then parses the server's JSON error, writes
 * the body to a file, or returns it as text. IO failures are not thrown; they become a Response
 * with NETWORK_ERROR and the exception's message.
 */
package cn.zensaro.network.nativehttp.client;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests to the IM server (at {@link #SERVER}): JSON in and out, files up and down. The server
 * answers a refused request with an error status and {"code":..,"message":..}.
 */
public class HttpClient {
    public static final String SERVER = "http://im-server/v1";
    /** Code of a request that reached no server. */
    public static final int NETWORK_ERROR = 871310;

    /** @param context the client's context */
    public HttpClient(Context context) {
    }

    /** The server's answer: code 0 and the body, or an error code and message. */
    public static final class Response {
        public final int code;
        public final String message;
        public final String body;

        Response(int code, String message, String body) {
            this.code = code;
            this.message = message;
            this.body = body;
        }
    }

    public Response get(String path) {
        return request("GET", path, null, null);
    }

    public Response post(String path, String json) {
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        return request("POST", path, json.getBytes(), null);
    }

    public Response upload(String path, File file) {
        try {
            // Reads the whole file into memory and posts its raw bytes as the body; an unreadable
            // file yields NETWORK_ERROR without contacting the server.
            return request("POST", path, readAll(new FileInputStream(file)), null);
        } catch (IOException e) {
            return new Response(NETWORK_ERROR, e.getMessage(), null);
        }
    }

    public Response download(String path, File target) {
        return request("GET", path, null, target);
    }

    private Response request(String method, String path, byte[] body, File target) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(SERVER + path).openConnection();
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            // Statuses below 400 count as success and give code 0.
            int status = connection.getResponseCode();
            if (status >= 400) {
                // Example: a 404 whose error body is {"code":5,"message":"x"} becomes Response(5,
                // "x", null).
                JsonObject error = new JsonParser().parse(new String(readAll(connection.getErrorStream()), "UTF-8"))
                        .getAsJsonObject();
                return new Response(error.get("code").getAsInt(), error.get("message").getAsString(), null);
            }
            if (target != null) {
                FileOutputStream out = new FileOutputStream(target);
                out.write(readAll(connection.getInputStream()));
                out.close();
                // For downloads the message carries the saved file's path and body stays null.
                return new Response(0, target.getPath(), null);
            }
            return new Response(0, "", new String(readAll(connection.getInputStream()), "UTF-8"));
        } catch (IOException e) {
            return new Response(NETWORK_ERROR, e.getMessage(), null);
        } finally {
            if (connection != null) {
                // Runs on every path, including errors, so each connection is released after its
                // request.
                connection.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at end of stream, which ends the loop; the stream is then closed and the
        // collected bytes returned.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
