package com.obvadex.union.link;

import android.content.Context;

/**
 * The base of a channel's splash plug-in; a channel with no splash of its own adds nothing.
 */
public abstract class AbsSplashPlugin {
    protected Context mContext;

    public AbsSplashPlugin(Context context) {
        mContext = context;
    }
}
