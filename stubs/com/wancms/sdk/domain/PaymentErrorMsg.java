// Stand-in for the Wancms channel SDK (sign-in and billing service): an unpaid order.
package com.wancms.sdk.domain;

public class PaymentErrorMsg {
    public int code;
    public String msg;
    public String money;
}
