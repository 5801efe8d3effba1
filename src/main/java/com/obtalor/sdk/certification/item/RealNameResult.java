package com.obtalor.sdk.certification.item;

/**
 * 实名结果
 */
public class RealNameResult {
    /**
     * By default the account is not real-named and the age is 0, but the server counts as reached.
     */
    public boolean isSuccess = false;
    public int age = 0;
    /** False only when the check could not reach the server. */
    public boolean isNetSuccess = true;
}
