package com.obtalor.sdk.base.config;

import android.content.Context;
import android.os.Bundle;

import com.obtalor.sdk.base.SDKConfig;
import com.obtalor.sdk.base.utils.Sysgetter;

/**
 * The game's own settings, read from the app's manifest meta-data:
 * CHANNEL_ID (text; written as "\ 0008888" so aapt keeps the leading zeros), APP_ID (int) and
 * TV_GAME (boolean). Absent entries read as "", 0 and false.
 */
public class GameBaseConfig {

    public static final String KEY_CHANNEL_ID = "CHANNEL_ID";
    public static final String KEY_APP_ID = "APP_ID";
    public static final String KEY_TV_GAME = "TV_GAME";

    private static GameBaseConfig _instance;

    private boolean loaded;
    private String channelId = "";
    private int appId;
    private boolean tvGame;

    private GameBaseConfig() {
    }

    /**
     * The settings are read once the Application is known; until then the defaults are returned
     * and the next call tries again.
     */
    public static synchronized GameBaseConfig getInstance() {
        if (_instance == null) {
            _instance = new GameBaseConfig();
        }
        // loaded stays false until a context is there, so early calls get the defaults and a later
        // call reads the settings.
        if (!_instance.loaded) {
            _instance.load(SDKConfig.getApp());
        }
        return _instance;
    }

    private void load(Context context) {
        if (context == null) {
            return;
        }
        Bundle bundle = Sysgetter.getMetaData(context);
        Object channel = bundle.get(KEY_CHANNEL_ID);
        // trim removes surrounding spaces, so a value read as " 0008888" gives "0008888".
        channelId = channel == null ? "" : String.valueOf(channel).trim();
        // getInt answers 0 when APP_ID is absent or not stored as an int.
        appId = bundle.getInt(KEY_APP_ID, 0);
        tvGame = bundle.getBoolean(KEY_TV_GAME, false);
        loaded = true;
    }

    public boolean isTVGame() {
        return tvGame;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getAppId() {
        return appId;
    }
}
