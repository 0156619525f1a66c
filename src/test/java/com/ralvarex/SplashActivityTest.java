/*
 * Robolectric tests of the splash screen's privacy consent. Each test builds SplashActivity with
 * setup(). It then checks the latest dialog, the activity started next and the boolean that SPUtil
 * stores under "sp_privacy". Consent and refusal are driven by clicking the dialog's views. The
 * already-consented launch is driven by moving the main looper's clock.
 */
package com.ralvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.dfqyzzblm.zbw.R;
import com.ralvarex.game.PrivacyActivity;
import com.ralvarex.game.ProtocolActivity;
import com.ralvarex.game.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Pops the next started intent off the activity's queue, so successive calls see successive
     * starts; gives null when nothing was started.
     */
    private static String startedClass(SplashActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstLaunchAsksConsentWithBothLinksAndEnterOpensTheGame() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        TextView tips = dialog.findViewById(R.id.tv_privacy_tips);
        Spanned text = (Spanned) tips.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals(activity.getString(R.string.privacy_tips_key1),
                text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // Each click starts one activity, which the next startedClass call consumes: the first
        // span opens ProtocolActivity, the second PrivacyActivity.
        links[0].onClick(tips);
        assertEquals(ProtocolActivity.class.getName(), startedClass(activity));
        links[1].onClick(tips);
        assertEquals(PrivacyActivity.class.getName(), startedClass(activity));

        dialog.findViewById(R.id.btn_enter).performClick();
        // With a default of false, only a stored true passes.
        assertEquals(true, SPUtil.get(activity, "sp_privacy", false));
        assertEquals(AppActivity.class.getName(), startedClass(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitStoresRefusalClosesAndTheNextLaunchAsksAgain() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        // With a default of true, this passes only if false was actually stored, not merely left
        // unset.
        assertEquals(false, SPUtil.get(activity, "sp_privacy", true));
        assertTrue(activity.isFinishing());
        assertNull(startedClass(activity));

        // Clearing the shadow's latest dialog makes the check below see a dialog from the second
        // launch, which reads the false stored above.
        ShadowDialog.reset();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void afterConsentTheSplashOpensTheGameAfterItsDelay() {
        SPUtil.put(org.robolectric.RuntimeEnvironment.getApplication(), "sp_privacy", true);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        // Consent is stored before launch, so no dialog shows. At 1900 ms the splash is still up,
        // and by 2100 ms it has started AppActivity, so its delay lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(AppActivity.class.getName(), startedClass(activity));
        assertTrue(activity.isFinishing());
    }
}
