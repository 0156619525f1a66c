/*
 * Resolves resource ids by name at runtime through SdkHolder's context, instead of through
 * generated R constants.
 */
package com.obvadex.union.utils;

import android.content.Context;

import com.obvadex.union.inner.SdkHolder;

/**
 * The union layer's resources, found by name in the app that holds it.
 */
public class ResId {
    public static class string {
        /**
         * Resolved once, when this nested class is first used, so SdkHolder.init must have run by
         * then; a name the app lacks gives 0.
         */
        public static final int eg_msg_pay_failed = id("eg_msg_pay_failed", "string");
        public static final int eg_msg_order_id_empty = id("eg_msg_order_id_empty", "string");
        public static final int eg_msg_pay_req_server = id("eg_msg_pay_req_server", "string");
    }

    private static int id(String name, String type) {
        Context context = SdkHolder.getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
