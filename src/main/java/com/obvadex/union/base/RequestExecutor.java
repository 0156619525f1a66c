/*
 * Sends one request synchronously over HttpURLConnection. Each parameter table becomes one JSON
 * object in an array body, the POST is written as UTF-8, and only a 200 reply is read and passed
 * to handler.onResponse. The call blocks on the network, so Android refuses it on the main thread.
 */
package com.obvadex.union.base;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

/**
 * Posts a request's parameter tables to its URL as a JSON array and hands the reply's body to the
 * handler. A server that can't be reached, or that answers other than 200, throws.
 */
public class RequestExecutor {
    /**
     * Applies separately to connecting and to each read, so a slow stream can take longer than 15
     * seconds in total.
     */
    private static final int TIMEOUT_MS = 15000;

    public static void execute(BaseRequest request, ResponseHandler handler) throws IOException {
        JSONArray body = new JSONArray();
        // getParams must not be null here; an empty list sends the body [].
        for (Hashtable<String, Object> params : request.getParams()) {
            body.put(new JSONObject(params));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = conn.getResponseCode();
            // Any status other than 200, including other 2xx codes, throws before the body is
            // read, so the handler gets no onResponse call.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " from " + request.getUrl());
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // Reading stops when read returns -1; the > 0 test also stops on a zero-byte read.
                while ((n = in.read(buffer)) > 0) {
                    reply.write(buffer, 0, n);
                }
                handler.onResponse(reply.toString("UTF-8"));
            }
        } finally {
            // Runs on every path, including the thrown non-200 case.
            conn.disconnect();
        }
    }
}
