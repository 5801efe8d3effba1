// Stand-in for Kuaishou's attribution SDK (com.kwai.monitor.log), which can't be had here:
// the settings the app builds for TurboAgent.init.
package com.kwai.monitor.log;

import android.content.Context;

/**
 * Keeps only the app id, channel and OAID proxy for TurboAgent. The builder's create ignores its
 * context, and setAppName and setEnableDebug are dropped.
 */
public class TurboConfig {

    final String appId;
    final String appChannel;
    final OAIDProxy oaidProxy;

    private TurboConfig(TurboConfigBuilder b) {
        appId = b.appId;
        appChannel = b.appChannel;
        oaidProxy = b.oaidProxy;
    }

    public static class TurboConfigBuilder {
        private String appId;
        private String appChannel;
        private OAIDProxy oaidProxy;

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            return this;
        }

        public TurboConfigBuilder setAppChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean enableDebug) {
            return this;
        }

        public TurboConfigBuilder setOAIDProxy(OAIDProxy oaidProxy) {
            this.oaidProxy = oaidProxy;
            return this;
        }

        public TurboConfig build() {
            return new TurboConfig(this);
        }
    }
}
