// Stand-in for the QQ connect SDK (com.tencent.tauth): the outcome of a QQ sign-in or share (the
// form without onWarning). Written from the app's callers.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
