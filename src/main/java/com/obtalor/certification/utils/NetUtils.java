/*
 * Sends one blocking HTTP request and returns the response body as a UTF-8 string. For GET,
 * non-empty params are moved into the query string; for POST they are written as the request body.
 * The URL passes through Support.route before the connection opens. Any status other than 200
 * yields an empty string, while I/O failures propagate as IOException.
 */
package com.obtalor.certification.utils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import com.support.utils.Support;

public class NetUtils {
    private static String charset = "UTF-8";


    // type: POST / GET
    public static String request(String strUrl, String params, String type) throws IOException {
        if (params == null) {
            params = "";
        }

        String strResult = "";
        // Upper-casing lets callers pass "post" or "get" in any case; Utils.getHolidaydata relies
        // on this when it passes "post".
        type = type.toUpperCase(Locale.getDefault());
        if ("GET".equals(type)&&!"".equals(params)) { // GET
            strUrl += "?" + params;
            params = "";
        }

        URL url = new URL(Support.route(strUrl));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod(type);
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(15000);
        if ("POST".equals(type)) {
            conn.setDoOutput(true);
        }
        conn.setDoInput(true);
        conn.connect();

        // Only non-GET requests can still have parameters here, because the GET branch above
        // emptied them. Writing the body depends on setDoOutput(true), which is set only for POST.
        if (!"".equals(params)) { // POST
            OutputStreamWriter out = new OutputStreamWriter(
                    conn.getOutputStream(), charset);
            out.write(params);
            out.flush();
            out.close();
        }

        StringBuffer sbResponse = new StringBuffer();
        // A non-200 response leaves the buffer empty, so callers receive "" and must handle it;
        // for example, parsing "" as JSON throws.
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            InputStreamReader in = new InputStreamReader(
                    conn.getInputStream(), charset);
            char[] buffer = new char[1024];
            int size = -1;
            while ((size = in.read(buffer)) != -1) {
                sbResponse.append(buffer, 0, size);
            }
            in.close();
        }
        strResult = sbResponse.toString();
        conn.disconnect();

        return strResult;
    }
}
