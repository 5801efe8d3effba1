// Stand-in for the QQ open SDK (com.tencent.tauth), which can't be had.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
}
