// Stand-in for Facebook's SDK (a sign-in service): how a Facebook screen ended.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
