// Stand-in for fxlib's FJHttp (an outside library that can't be had): a plain HTTP request with
// urlencoded parameters (query for GET, body otherwise), sent through the app's network setting
// (com.support.utils.Support.route).
package com.fxlib.util;

import com.support.utils.Support;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

public class FJHttp {
    /** Returns the response body; throws when the request fails or the status is not 200. */
    public static String request(String url, Map<String, String> params, String method) throws IOException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        String type = method == null ? "GET" : method.toUpperCase(Locale.ROOT);
        String target = Support.route(url);
        if ("GET".equals(type) && form.length() > 0) {
            target += (target.contains("?") ? "&" : "?") + form;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        try {
            conn.setRequestMethod(type);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(15000);
            if (!"GET".equals(type)) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }
}
