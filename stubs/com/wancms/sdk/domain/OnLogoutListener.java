// Stand-in for the Wancms channel SDK (sign-in and billing service): hears a logout from the float view.
package com.wancms.sdk.domain;

public interface OnLogoutListener {
    void logoutSuccess(LogoutcallBack callBack);

    void logoutError(LogoutErrorMsg errorMsg);
}
