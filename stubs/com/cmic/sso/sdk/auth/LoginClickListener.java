// Stand-in for China Mobile's one-tap login SDK (com.cmic.sso.sdk), which can't be had.
package com.cmic.sso.sdk.auth;

import android.content.Context;

import org.json.JSONObject;

public interface LoginClickListener {
    void onLoginClickStart(Context context, JSONObject data);

    void onLoginClickComplete(Context context, JSONObject data);
}
