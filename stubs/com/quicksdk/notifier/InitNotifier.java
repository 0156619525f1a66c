// Stand-in for QuickSDK (sign-in and billing service): the InitNotifier callback.
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();
    void onFailed(String code, String msg);
}
