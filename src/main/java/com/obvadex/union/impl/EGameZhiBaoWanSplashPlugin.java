/*
 * A splash plugin that only passes its context to AbsSplashPlugin and adds no behaviour.
 */
package com.obvadex.union.impl;

import android.content.Context;

import com.obvadex.union.link.AbsSplashPlugin;

public class EGameZhiBaoWanSplashPlugin extends AbsSplashPlugin{

	public EGameZhiBaoWanSplashPlugin(Context context) {
		super(context);
	}
}
