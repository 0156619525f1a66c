// Stand-in for the Wancms channel SDK (sign-in and billing service): a logout.
package com.wancms.sdk.domain;

public class LogoutcallBack {
}
