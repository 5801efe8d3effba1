// Stand-in for ByteDance AppLog's InitConfig (com.bytedance.applog), which can't be had here:
// holds the app id, channel and the switches the app sets.
package com.bytedance.applog;

public class InitConfig {

    private final String aid;
    private final String channel;
    private boolean enablePlay;
    private boolean abEnable;
    private boolean autoStart;
    private boolean imeiEnable;
    private boolean macEnable;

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
        this.enablePlay = enablePlay;
    }

    public void setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setImeiEnable(boolean imeiEnable) {
        this.imeiEnable = imeiEnable;
    }

    public void setMacEnable(boolean macEnable) {
        this.macEnable = macEnable;
    }
}
