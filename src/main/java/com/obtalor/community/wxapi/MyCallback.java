package com.obtalor.community.wxapi;

/**
 * Answer of a payment made through PlatformWX: code 100 means paid.
 */
public interface MyCallback {
    /**
     * data holds Alipay's "result" text; WeChat Pay answers pass null.
     */
    void onCallback(int code, String msg, Object data);
}
