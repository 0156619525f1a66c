// Stand-in for QuickSDK (sign-in and billing service): the PayNotifier callback.
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);
    void onCancel(String cpOrderID);
    void onFailed(String cpOrderID, String code, String msg);
}
