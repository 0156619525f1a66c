// Stand-in for the Wancms channel SDK (sign-in and billing service): hears the channel login.
package com.wancms.sdk.domain;

public interface OnLoginListener {
    void loginSuccess(LogincallBack callBack);

    void loginError(LoginErrorMsg errorMsg);
}
