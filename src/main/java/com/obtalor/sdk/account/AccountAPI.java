package com.obtalor.sdk.account;

/**
 * The account the game is logged in with in this process; null until one is set.
 */
public class AccountAPI {

    private static String userId;

    /**
     * Returns the id last passed to setUserId, or null.
     */
    public static String getLoginResultInfo() {
        return userId;
    }

    public static void setUserId(String id) {
        userId = id;
    }
}
