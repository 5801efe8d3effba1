// Stand-in for ByteDance AppLog's GameReportHelper (com.bytedance.applog.game), which can't be
// had here: game events go to the AppLog stand-in, which only logs them.
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

import org.json.JSONObject;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        JSONObject params = new JSONObject();
        try {
            params.put("method", method);
            params.put("is_success", isSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLog.onEventV3("register", params);
    }
}
