/*
 * Loads app credentials for the operator, QQ and WeChat integrations from the "operator_info"
 * properties once, when the single instance is first requested, and hands them out through
 * getters. The constructor reads the properties, readConfig copies each key into a field, and get
 * falls back to a fixed default whenever the properties or a key are absent.
 */
package com.obtalor.sdk.operator.utils;

import com.fxlib.util.android.FAProperty;
import com.obtalor.sdk.base.SDKConfig;
import com.obtalor.sdk.login.LTLoginAPI;

import java.util.Properties;

public class GameParamsConfig {
    private static GameParamsConfig _instance;

    private String APP_ID;
    private String APP_KEY;
    private String APP_SECRET;

    private String QQ_APP_ID;
    private String WX_APP_ID;
    private String WX_APP_SECRET;
    
    private Properties mConfigProperty;

    private GameParamsConfig() {
        try {
            // Before any login is shown (a WeChat share first, say) there is no login context yet.
            mConfigProperty = FAProperty.getProperty(LTLoginAPI.mContext != null ? LTLoginAPI.mContext : SDKConfig.getApp(), "operator_info");
            // If getProperty returns null, this still fills every field with the default; if it
            // throws, this line is skipped and every getter returns null.
            readConfig();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public static GameParamsConfig getInstance() {
        if (_instance == null)
            _instance = new GameParamsConfig();
        return _instance;
    }

    public String getAppId() {
        return APP_ID;
    }


    public String getAppKey() {
        return APP_KEY;
    }

    public String getAppSecret() {
        return APP_SECRET;
    }
    
    public String getQQAppId() {
        return QQ_APP_ID;
    }

    public String getWXAppId() {
        return WX_APP_ID;
    }

    public String getWXAppSecret() {
        return WX_APP_SECRET;
    }


    private void readConfig() {
        APP_ID = get("APP_ID", "111");
        APP_KEY = get("APP_KEY", "111");
        APP_SECRET = get("APP_SECRET", "111");
        QQ_APP_ID=get("QQ_APP_ID", "111");
        WX_APP_ID=get("WX_APP_ID", "111");
        WX_APP_SECRET=get("WX_APP_SECRET", "111");

    }

    protected String get(String key, String defvalue) {
        if (mConfigProperty == null) {
            return defvalue;
        }
        return mConfigProperty.getProperty(key, defvalue);
    }


}
