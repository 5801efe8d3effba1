package com.support.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * The app's one HTTP layer. Every request of the app ends here (HttpClientSupport,
 * com.obtalor.community.Support, certification NetUtils and FJHttp).
 *
 * Wire format: post1..post4 POST the JSON object as the body (Content-Type application/json,
 * UTF-8); postMultipart sends multipart/form-data with each JSON field as a text part and each
 * file as a file part. The answer is the response body, or "" when the request fails or the
 * status is not 200.
 *
 * The setting: when the system property {@value #SERVER_PROPERTY} holds a base address (for
 * example http://127.0.0.1:8765), {@link #route(String)} replaces the scheme, host and port of
 * every URL with it and keeps the path and query. Unset, a request goes where its URL says.
 */
public class Support {
    public static final String SERVER_PROPERTY = "obtalor.server";
    private static final String TAG = "Support";
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 15000;

    /** The URL the request is really sent to: the setting's base address with url's path and query. */
    public static String route(String url) {
        // The property is read on every request, so it can be set or cleared at run time. A blank
        // value counts as unset.
        String base = System.getProperty(SERVER_PROPERTY, "").trim();
        if (base.isEmpty() || url == null) {
            return url;
        }
        // Trailing slashes are dropped, so base plus "/path" never has a double slash.
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        String rest = url;
        int scheme = url.indexOf("://");
        if (scheme >= 0) {
            // The search starts after "://" so the scheme's own slashes are not taken for the
            // path.
            int path = url.indexOf('/', scheme + 3);
            int query = url.indexOf('?', scheme + 3);
            int cut = path < 0 ? query : (query < 0 ? path : Math.min(path, query));
            rest = cut < 0 ? "" : url.substring(cut);
        }
        if (!rest.isEmpty() && !rest.startsWith("/")) {
            rest = "/" + rest;
        }
        return base + rest;
    }

    /**
     * Same request as post2, with the answer dropped. The call still blocks until the request is
     * done.
     */
    public static void post1(String url, JSONObject json) {
        post2(url, json);
    }

    public static String post2(String url, JSONObject json) {
        // A null object is sent as an empty JSON object.
        String body = json == null ? "{}" : json.toString();
        return send(url, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** Posts to command_url; when that gives nothing, to url. */
    public static String post3(String command_url, String url, JSONObject json) {
        // An empty result covers both a failed request and a 200 with an empty body. Either case
        // tries url next.
        String result = post2(command_url, json);
        if (result.isEmpty() && url != null && !url.isEmpty()) {
            result = post2(url, json);
        }
        return result;
    }

    public static String post4(String url, JSONObject json) {
        return post2(url, json);
    }

    /** The command when it is a JSON object, else "". */
    public static String check(String command) {
        if (command == null) {
            return "";
        }
        try {
            // Parsed only as a test. A JSON array or any other text gives "".
            new JSONObject(command.trim());
            return command.trim();
        } catch (Exception e) {
            return "";
        }
    }

    /** The piece at index site of a comma-separated message, or "" when there is none. */
    public static String parse(String message, int site) {
        if (message == null || site < 0) {
            return "";
        }
        // Limit -1 keeps trailing empty pieces, so "a,b," has three pieces. Each piece is trimmed.
        String[] pieces = message.split(",", -1);
        return site < pieces.length ? pieces[site].trim() : "";
    }

    public static void printI(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it is logged.
        Log.i(tag, String.valueOf(msg));
    }

    public static void printE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Uploads files as multipart/form-data beside the JSON fields (each a text part). Each file
     * goes in a part named fileField, or fileField[i] when indexed is set.
     */
    public static String postMultipart(String url, List<String> files, String fileField, boolean indexed, JSONObject json) {
        // nanoTime makes the boundary differ between requests. The boundary must not appear inside
        // any part's content.
        String boundary = "----obtalor" + System.nanoTime();
        // The whole body is built in memory before sending, so every file is held in RAM at once.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (json != null) {
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n");
                    // Values are sent as text. A nested object or array goes as its JSON text.
                    write(out, String.valueOf(json.opt(key)) + "\r\n");
                }
            }
            if (files != null) {
                for (int i = 0; i < files.size(); i++) {
                    File file = new File(files.get(i));
                    // For example, fileField "img" gives parts img[0], img[1], and so on. Without
                    // indexed, every file part shares one name.
                    String name = indexed ? fileField + "[" + i + "]" : fileField;
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name
                            + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                    // A missing or unreadable file aborts the whole upload with "" before anything
                    // is sent.
                    try (InputStream in = new FileInputStream(file)) {
                        copy(in, out);
                    }
                    write(out, "\r\n");
                }
            }
            // The closing boundary ends with "--".
            write(out, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            printE(TAG, "multipart: " + e);
            return "";
        }
        return send(url, "multipart/form-data; boundary=" + boundary, out.toByteArray());
    }

    /** POSTs body as contentType to url (through the setting); the response body, or "". */
    public static String send(String url, String contentType, byte[] body) {
        // Every request passes through route, so the property redirects all of them.
        String target = route(url);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            // Needed to send a body. The body is written in full before the status is read.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body);
            }
            // Any status other than 200, including other 2xx codes, gives "" and the body is not
            // read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Only the path is logged, not the host or the query.
                printE(TAG, "HTTP " + conn.getResponseCode() + " " + new URL(target).getPath());
                return "";
            }
            ByteArrayOutputStream res = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                copy(in, res);
            }
            // The body is decoded as UTF-8 whatever charset the response declares.
            return new String(res.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Only the exception's class name is logged.
            printE(TAG, "request failed: " + e.getClass().getSimpleName());
            return "";
        } finally {
            if (conn != null) {
                // Runs on every path, including the early returns.
                conn.disconnect();
            }
        }
    }

    private static void write(OutputStream out, String s) throws IOException {
        out.write(s.getBytes(StandardCharsets.UTF_8));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        // read returns -1 at the end of the stream. A blocking stream returns 0 only for an empty
        // buffer.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }
}
