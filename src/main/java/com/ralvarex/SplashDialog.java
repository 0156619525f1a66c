package com.ralvarex;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.dfqyzzblm.zbw.R;

/**
 * The privacy consent dialog: the tips text with its links, and the enter and exit buttons. It
 * can only be left through those buttons.
 */
public class SplashDialog extends Dialog {
    public SplashDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_privacy);
        setCancelable(false);
    }
}
