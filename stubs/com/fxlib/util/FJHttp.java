// Stand-in for fxlib's FJHttp (an outside library that can't be had): posts the parameters as a
// urlencoded form through the app's HTTP layer (com.support.utils.Support, with its network
// setting), as its one caller does ("post").
package com.fxlib.util;

import com.support.utils.Support;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class FJHttp {
    /** Returns the response body, or "" when the request fails or the status is not 200. */
    public static String request(String url, Map<String, String> params, String method) throws UnsupportedEncodingException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return Support.send(url, "application/x-www-form-urlencoded", form.toString().getBytes(StandardCharsets.UTF_8));
    }
}
