// Stand-in for China Mobile's one-tap login SDK (com.cmic.sso.sdk), which can't be had.
package com.cmic.sso.sdk.auth;

public interface BackPressedListener {
    void onBackPressed();
}
