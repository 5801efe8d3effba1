// Stand-in for ByteDance AppLog's InitConfig (com.bytedance.applog), which can't be had here:
// holds the app id and channel; the switches the app sets are not kept.
package com.bytedance.applog;

public class InitConfig {

    private final String aid;
    private final String channel;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public String getAid() {
        return aid;
    }

    public String getChannel() {
        return channel;
    }

    public void setEnablePlay(boolean enablePlay) {
    }

    public void setAbEnable(boolean abEnable) {
    }

    public void setAutoStart(boolean autoStart) {
    }

    public void setImeiEnable(boolean imeiEnable) {
    }

    public void setMacEnable(boolean macEnable) {
    }
}
