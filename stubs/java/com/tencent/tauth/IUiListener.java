// Stand-in for the QQ SDK (com.tencent.tauth): the listener that gets the answer of a QQ login or
// share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
