// Stand-in for Kuaishou's attribution SDK (com.kwai.monitor.log), which can't be had here:
// the app hands the SDK its OAID through this.
package com.kwai.monitor.log;

public interface OAIDProxy {
    String getOAID();
}
