// Part of the stand-in server (see StandInServer): one request as the endpoints read it. Fields
// come from the query, a urlencoded or multipart form, or a JSON object body, all into params.
package com.obtalor.stub.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the whole body first, then fills params from the raw query and afterwards from the body,
 * so a body field replaces a query field of the same name. A body starting with "{" that fails to
 * parse as JSON is read as a form instead, and JSON values are stored as their string form.
 * Multipart parts with a filename go to files, and other parts go to params as UTF-8 text.
 */
public final class Request {
    public final String method;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Uploaded files of a multipart body, by field name: their bytes. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();

    private Request(String method, String path) {
        this.method = method;
        this.path = path;
    }

    static Request read(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        Request r = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath());
        r.parseForm(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type != null && type.startsWith("multipart/form-data")) {
            r.parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
        } else if (text.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(text);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String k = keys.next();
                    r.params.put(k, String.valueOf(json.opt(k)));
                }
            } catch (Exception e) {
                r.parseForm(text);
            }
        } else {
            r.parseForm(text);
        }
        return r;
    }

    /** A field's value, or "" when it was not sent. */
    public String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = between(headers, "name=\"", "\"");
            if (name == null) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=\"")) {
                files.put(name, bytes);
            } else {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String between(String s, String from, String to) {
        int i = s.indexOf(from);
        if (i < 0) {
            return null;
        }
        int j = s.indexOf(to, i + from.length());
        return j < 0 ? null : s.substring(i + from.length(), j);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
