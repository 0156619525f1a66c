// Stand-in for the Wancms channel SDK (sign-in and billing service): a channel login error.
package com.wancms.sdk.domain;

public class LoginErrorMsg {
    public String msg;

    public LoginErrorMsg(String msg) {
        this.msg = msg;
    }
}
