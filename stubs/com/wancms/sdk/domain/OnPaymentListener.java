// Stand-in for the Wancms channel SDK (sign-in and billing service): hears the pay result.
package com.wancms.sdk.domain;

public interface OnPaymentListener {
    void paymentSuccess(PaymentCallbackInfo callbackInfo);

    void paymentError(PaymentErrorMsg errorMsg);
}
