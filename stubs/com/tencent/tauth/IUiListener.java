// Stand-in for the QQ open SDK (com.tencent.tauth), which can't be had.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
