// Stand-in for QuickSDK (sign-in and billing service): the callback of Sdk.showPrivace.
package com.quicksdk;

public interface BaseCallBack {
    void onSuccess(Object... args);

    void onFailed(Object... args);
}
