// Stand-in for QuickSDK (sign-in and billing service): the LogoutNotifier callback.
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();
    void onFailed(String code, String msg);
}
