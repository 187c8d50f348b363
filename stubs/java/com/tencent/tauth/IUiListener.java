// Stand-in for the Tencent QQ open SDK (com.tencent.tauth): the callback of a QQ sign-in.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
