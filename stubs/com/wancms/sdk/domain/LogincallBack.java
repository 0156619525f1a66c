// Stand-in for the Wancms channel SDK (sign-in and billing service): a channel login.
package com.wancms.sdk.domain;

public class LogincallBack {
    public String username;
    public String sign;
    public long logintime;
}
