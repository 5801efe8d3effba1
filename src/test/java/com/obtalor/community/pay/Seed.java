package com.obtalor.community.pay;

import com.obtalor.community.Constraint;
import com.obtalor.community.console.AppHost;
import com.obtalor.sdk.base.SharePreSaver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Puts the state a pay job starts from into the stand-in server and the app. */
final class Seed {
    /**
     * The user's own key is the uid, while the real-name record is keyed by USER.
     */
    static final String UID = "100001";
    static final String USER = "13800138000";

    /** A user logged in to the community app, with a star-coin balance and a verified real name. */
    static void user(AppHost host, int starCoins) throws Exception {
        JSONObject user = new JSONObject().put("uid", UID).put("username", USER).put("nickname", "138****8000").put("avatar", "");
        host.server.table("community_users").put(UID, user);
        host.server.table("star_coins").put(UID, starCoins);
        host.server.table("cert_realnames").put(USER, new JSONObject().put("name", "张三").put("id_num", "11010119900307663X")
                .put("birthday", "19900307").put("pi", "pi1").put("status", 1));
        // The app side has to see the same uid as the server tables, or the screens load another
        // user's coupons and coins.
        Constraint.setUserInfo(host.app, new JSONObject().put("uid", UID).put("is_reg", 1).put("user", user).toString());
        SharePreSaver.set(host.app, "loginsuctype", 0);
    }

    /** The user's coupons: {id, type (1 rate, 2 amount off), discount, deduction, min amount}, not expired. */
    static void coupons(AppHost host, double[]... coupons) throws Exception {
        // Expires seven days ahead (86400000 ms a day), so the coupons count as not expired.
        // Locale.US keeps the digits ASCII whatever the default locale is.
        String expire = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + 7 * 86400000L));
        JSONArray list = new JSONArray();
        for (double[] c : coupons) {
            // The array's double values are narrowed here. Id, type, deduction and minimum become
            // ints, while the discount keeps its fraction (0.9).
            list.put(new JSONObject().put("id", (int) c[0]).put("name", "券" + (int) c[0]).put("type", (int) c[1])
                    .put("discount", c[2]).put("deduction_amount", (int) c[3]).put("min_amount", (int) c[4])
                    .put("expire_time", expire).put("use_time", ""));
        }
        // Replaces any earlier list, so each call sets the user's whole set of coupons.
        host.server.table("coupons").put(UID, list);
    }
}
