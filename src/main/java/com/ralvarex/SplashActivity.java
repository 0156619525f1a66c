/*
 * Launch screen that asks for privacy consent once before starting the game activity. A stored
 * flag records the choice: on a first run the dialog shows links to the protocol and privacy
 * screens, and then either starts AppActivity after consent or closes on refusal, storing true or
 * false. When the flag is already true, the splash layout stays up for SPLASH_DURATION and then
 * opens AppActivity. The system font scale is forced to 1 so that text sizes ignore the user's
 * font setting.
 */
package com.ralvarex;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dfqyzzblm.zbw.R;
import com.ralvarex.game.PrivacyActivity;
import com.ralvarex.game.ProtocolActivity;
import com.ralvarex.game.util.SPUtil;

public class SplashActivity extends Activity {
    /**
     * In milliseconds. A value of 0 skips the delay and starts the game at once.
     */
    private static int SPLASH_DURATION = 2000;
    /**
     * Preference key for the consent flag; it reads as false until the user accepts.
     */
    private final String SP_PRIVACY = "sp_privacy";
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //修改字体大小之后大小不变
        Configuration configuration = this.getResources().getConfiguration();
        // Updating the resources' configuration makes layouts inflated after this point use the
        // unscaled font size.
        configuration.fontScale = 1;//1表示不做缩放
        this.getResources().updateConfiguration(configuration, this.getResources().getDisplayMetrics());
        setContentView(R.layout.activity_splash);
        check();
    }

    private void check() {
        // The default false covers a first launch, when nothing has been stored yet.
        if (!(Boolean) SPUtil.get(this, SP_PRIVACY, false)) {
            // 首次进入，没弹出过隐私协议，弹出隐私协议
            showPrivacy();
        } else {
            showSplash();
        }
    }

    private void showSplash() {
        if (SPLASH_DURATION == 0) {
            startAppActivity();
            return;
        } else {
            // Sets the same layout that onCreate already set.
            setContentView(R.layout.activity_splash);
        }

        // The delayed start is cancelled when this screen is destroyed, as on Back.
        handler.postDelayed(() -> startAppActivity(), SPLASH_DURATION);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void showPrivacy() {
        // Init privacy dialog
        final SplashDialog dialog = new SplashDialog(this);

        // The views are looked up before show(), which assumes the dialog's layout is set when the
        // dialog is constructed.
        TextView tvPrivacyTips = dialog.findViewById(R.id.tv_privacy_tips);
        TextView btnEnter = dialog.findViewById(R.id.btn_enter);
        TextView btnExit = dialog.findViewById(R.id.btn_exit);
        dialog.show();

        String tips = getResources().getString(R.string.privacy_tips);
        String key1 = getResources().getString(R.string.privacy_tips_key1);
        String key2 = getResources().getString(R.string.privacy_tips_key2);
        // Positions of the two link phrases inside the tip text; each span below covers one phrase
        // from its start to start plus its length.
        int start1 = tips.indexOf(key1);
        int start2 = tips.indexOf(key2);
        SpannableString spanStr = new SpannableString(tips);
        // 超链接
        spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), start1, start1 + key1.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), start2, start2 + key2.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);

        spanStr.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(SplashActivity.this, ProtocolActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // 去掉下划线
                ds.setUnderlineText(false);
            }
        }, start1, start1 + key1.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
        spanStr.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(SplashActivity.this, PrivacyActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // 去掉下划线
                ds.setUnderlineText(false);
            }
        }, start2, start2 + key2.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);

        // A transparent highlight hides the flash on tap, and LinkMovementMethod is what makes the
        // click spans respond.
        tvPrivacyTips.setHighlightColor(Color.TRANSPARENT);
        tvPrivacyTips.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacyTips.setText(spanStr);

        DisplayMetrics display = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(display);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The dialog is 70% of the screen width, for example 756 px on a 1080 px wide display.
        layoutParams.width = (int) (display.widthPixels * 0.7);
        float density = getResources().getDisplayMetrics().density;
        // Moves the dialog up by 26 dp rounded to pixels, for example density 2.0 gives 52.5,
        // which becomes 52, so y = -52.
        layoutParams.y = -(int) ((26 * density) + 0.5f);
        dialog.getWindow().setAttributes(layoutParams);

        // Set exit listener
        btnExit.setOnClickListener(v -> {
            dialog.dismiss();
            // Storing false means the dialog shows again on the next launch.
            SPUtil.put(SplashActivity.this, SP_PRIVACY, false);
            finish();
        });

        // Set enter listener
        btnEnter.setOnClickListener(v -> {
            dialog.dismiss();
            // Storing true sends later launches straight to the timed splash.
            SPUtil.put(SplashActivity.this, SP_PRIVACY, true);
            startAppActivity();
        });
    }

    private void startAppActivity() {
        Intent intent = new Intent(SplashActivity.this, AppActivity.class);
        startActivity(intent);
        // finish removes the splash from the back stack, so Back in the game does not return to
        // it.
        finish();
    }


}
