/*
 * Posts one heartbeat with the session, today and all-time play times as a JSON object through
 * Support.post2, then stores today's seconds as the last game time.
 */
package com.obtalor.sdk.heart;

import android.content.Context;

import com.support.utils.Support;

import org.json.JSONObject;

public class NetConnection {

    private static final String url = "http://analytics.example/HeartBeat/hb";
    /**
     * The ct, dt and tt values, and the stored last game time, are in seconds. For example,
     * 90000 ms becomes 90.
     */
    private static final long MILLIS_ONE_SECOND = 1000L;

    static String heart(Context context, long time, long curGameTotalMillis, long curDayTotalMillis, long totalGameRunningTime) {
        // Integer division truncates, so 90999 ms also becomes 90.
        long ct = curGameTotalMillis / MILLIS_ONE_SECOND;
        long dt = curDayTotalMillis / MILLIS_ONE_SECOND;
        long tt = totalGameRunningTime / MILLIS_ONE_SECOND;

        JSONObject param = new JSONObject();
        try {
            param.put("ct", ct);
            param.put("dt", dt);
            param.put("tt", tt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String result = Support.post2(url, param);

        try {
            // Stored whatever the post returned; that result is then handed back to the caller.
            GameTimeChecker.setLastGameTime(context, dt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
