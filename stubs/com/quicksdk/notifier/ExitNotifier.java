// Stand-in for QuickSDK (sign-in and billing service): the ExitNotifier callback.
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();
    void onFailed(String code, String msg);
}
