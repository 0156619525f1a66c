// Stand-in for the Wancms channel SDK (sign-in and billing service): a paid order.
package com.wancms.sdk.domain;

public class PaymentCallbackInfo {
    public String money;
    public String msg;
}
