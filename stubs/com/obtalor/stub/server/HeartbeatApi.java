// Part of the stand-in server (see StandInServer): its endpoints of one area. The heartbeat
// endpoint /HeartBeat/hb that NetConnection.heart posts to ({ct, dt, tt}: seconds played this
// session, today and in total); each beat is kept in table("heartbeats").
package com.obtalor.stub.server;

import org.json.JSONObject;

import java.util.Map;

final class HeartbeatApi {
    private HeartbeatApi() {
    }

    static void register(StandInServer server) {
        server.register("/HeartBeat/hb", request -> {
            Map<String, Object> beats = server.table("heartbeats");
            long ct = request.intParam("ct", -1);
            long dt = request.intParam("dt", -1);
            long tt = request.intParam("tt", -1);
            if (ct < 0 || dt < 0 || tt < 0) {
                return new JSONObject().put("status", 0).put("msg", "ct, dt and tt are required");
            }
            JSONObject beat = new JSONObject().put("ct", ct).put("dt", dt).put("tt", tt);
            int count;
            synchronized (beats) {
                count = beats.size() + 1;
                beats.put(String.valueOf(count), beat);
            }
            return new JSONObject().put("status", 1).put("msg", "ok")
                    .put("data", new JSONObject().put("beats", count).put("dt", dt));
        });
    }
}
