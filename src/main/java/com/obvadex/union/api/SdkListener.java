package com.obvadex.union.api;

/**
 * The game's listener for login and pay results, given to SdkHolder.init; called on the main
 * thread.
 */
public interface SdkListener {
    void onLoginSuccess(UserInfo user);

    void onLoginFailed(String msg);

    void onPaySuccess();

    void onPayFailed(String msg);
}
