/*
 * Callback for a login attempt, giving a success flag and user id.
 */
package com.obtalor.community.utils;

public interface LoginResult {
    void onResult(boolean isOK, String uid);
}
