/*
 * Exercises the QuickSDK channel integration through the game's static PlatformHandler calls and
 * the splash activity, checking the events that reach Unity, what QuickSDK logs under its tag and
 * which pages open. The splash waits for its delay, asks for consent once and stores the answer
 * through SPUtil, so a later launch goes straight to AppActivity. Pay and role calls take JSON
 * strings built from ROLE, and only complete ones are passed on; exit and agreement cover the
 * dialog and page choices.
 */
package com.ralvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dfqyzzblm.zbw.R;
import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;
import com.ralvarex.game.PrivacyActivity;
import com.ralvarex.game.ProtocolActivity;
import com.ralvarex.game.QTSDKWrapper;
import com.ralvarex.game.QTSplashActivity;
import com.ralvarex.game.util.SPUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QuickSdkTest {
    /**
     * Left without a closing brace so each test appends its own fields and ends the object.
     */
    private static final String ROLE = "{\"serverId\":\"s1\",\"serverName\":\"One\",\"roleName\":\"Hero\",\"roleId\":\"r9\","
            + "\"roleLevel\":\"10\",\"roleVip\":\"2\",\"balance\":\"50\",\"rolePartyName\":\"Guild\",\"roleCreateTime\":\"1700000000\"";

    private AppActivity activity;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static String quickSdkLog() {
        StringBuilder log = new StringBuilder();
        // Joins every QuickSDK log line in order; tests reset ShadowLog before a step when only
        // that step's lines should count.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QuickSDK")) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    private static String started(android.app.Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Null when nothing was started, which the refusal and agreement tests rely on.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void splashesThenConsentAgreedOpensTheGameAndIsRemembered() {
        QTSplashActivity splash = Robolectric.buildActivity(QTSplashActivity.class).setup().get();
        // No dialog at 1000 ms, but one after 3100 ms in total, so the splash delay ends between
        // the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The boolean default makes SPUtil read with getBoolean, and the agreed answer reads back
        // as true.
        assertEquals(true, SPUtil.get(splash, "sp_privacy", false));
        assertEquals(AppActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());

        ShadowAlertDialog.reset();
        QTSplashActivity again = Robolectric.buildActivity(QTSplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        // With consent already stored, no dialog appears and the game starts after the same delay.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(AppActivity.class.getName(), started(again));
    }

    @Test
    public void consentRefusedCloses() {
        QTSplashActivity splash = Robolectric.buildActivity(QTSplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertNull(started(splash));
        // After refusal the key still reads as the default false.
        assertEquals(false, SPUtil.get(splash, "sp_privacy", false));
    }

    @Test
    public void initSdkReportsToUnityAndAFailureAlsoAsksToRetry() throws Exception {
        PlatformHandler.initSdk("");
        assertEquals("success", UnityEvents.last("sdk_init_result").getString("result"));

        QTSDKWrapper wrapper = new QTSDKWrapper();
        // A separate wrapper given the activity receives a failed init directly; it reports fail
        // to Unity and opens a dialog titled 初始化 to retry.
        wrapper.onCreate(activity, null);
        wrapper.onInitResult("fail", "", "");
        assertEquals("fail", UnityEvents.last("sdk_init_result").getString("result"));
        assertEquals("初始化", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void loginSendsTheUserToUnity() throws Exception {
        PlatformHandler.login("");
        JSONObject login = UnityEvents.last("sdk_login_result");
        assertEquals("success", login.getString("result"));
        JSONObject info = login.getJSONObject("info");
        assertEquals("12", info.getString("sdk_channel"));
        // uid is the channel id 12 followed by sdk_uid, and the username is guest_ plus the same
        // id.
        assertEquals("12" + info.getString("sdk_uid"), info.getString("uid"));
        assertEquals("chaomeng3", info.getString("channelName"));
        assertEquals("guest_" + info.getString("sdk_uid"), info.getString("sdk_username"));
        assertFalse(info.getString("token").isEmpty());
    }

    @Test
    public void failedLoginSwitchAndLogoutReachUnity() throws Exception {
        PlatformHandler.initSdk("");
        // Calling the notifiers directly plays the SDK's callbacks: the failure code goes to
        // message and the text to trace.
        QuickSDK.getInstance().getLoginNotifier().onFailed("1001", "denied");
        JSONObject failed = UnityEvents.last("sdk_login_result");
        assertEquals("fail", failed.getString("result"));
        assertEquals("1001", failed.getString("message"));
        assertEquals("denied", failed.getString("trace"));

        UserInfo other = new UserInfo();
        other.setUID("u2");
        // A successful account switch is reported to Unity as a logout success.
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(other);
        assertEquals("success", UnityEvents.last("sdk_logout_result").getString("result"));

        ShadowLog.reset();
        PlatformHandler.logout("");
        assertEquals("success", UnityEvents.last("sdk_logout_result").getString("result"));
    }

    @Test
    public void payHandsTheOrderAndRoleToQuickSdkOnlyWhenComplete() {
        String order = ROLE + ",\"productName\":\"Gems\",\"orderId\":\"cp-1\",\"productPrice\":6,\"productId\":\"p6\"}";
        PlatformHandler.pay(order);
        shadowOf(Looper.getMainLooper()).idle();
        String log = quickSdkLog();
        // productPrice 6 shows in the log as amount=6.0, and the role fields from ROLE travel with
        // the order.
        assertTrue(log, log.contains("goodsName=Gems") && log.contains("cpOrderID=cp-1") && log.contains("amount=6.0"));
        assertTrue(log, log.contains("gameRoleID=r9") && log.contains("serverID=s1"));

        ShadowLog.reset();
        // Swapping productId for another field makes the order incomplete, so nothing is logged.
        PlatformHandler.pay(order.replace("\"productId\":\"p6\"", "\"other\":1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", quickSdkLog());
    }

    @Test
    public void roleDataIsACreationOnlyForTypeOneAndNeedsRolePower() {
        // Types 1 and 2 carry rolePower and are logged, only type 1 with create=true; type 3 lacks
        // rolePower and is dropped, leaving two lines.
        PlatformHandler.submitRoleData(ROLE + ",\"type\":\"1\",\"rolePower\":\"900\"}");
        PlatformHandler.submitRoleData(ROLE + ",\"type\":\"2\",\"rolePower\":\"900\"}");
        PlatformHandler.submitRoleData(ROLE + ",\"type\":\"3\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String[] lines = quickSdkLog().split("\n");
        assertEquals(2, lines.length);
        assertTrue(lines[0], lines[0].contains("gameRolePower=900") && lines[0].endsWith("create=true"));
        assertTrue(lines[1].endsWith("create=false"));
    }

    @Test
    public void exitUsesTheChannelDialogOrTheGameConfirmWhoseCancelKeepsPlaying() {
        // With the channel's exit dialog on, its dialog titled QuickSDK shows; otherwise the game
        // shows its own confirm titled 退出.
        QuickSDK.getInstance().setShowExitDialog(true);
        PlatformHandler.exit("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("QuickSDK", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        QuickSDK.getInstance().setShowExitDialog(false);
        PlatformHandler.exit("");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", shadowOf(confirm).getTitle().toString());
        // The negative button closes the confirm and leaves the activity running.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertFalse(activity.isFinishing());
    }

    /** Opens the page that the game's last call started, and answers the url its web view loaded. */
    private String pageUrl(Class<? extends Activity> page) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(page.getName(), next.getComponent().getClassName());
        // The intent is run into a real activity so its WebView, the first child of
        // web_view_container, can report the url it loaded.
        FrameLayout container = Robolectric.buildActivity(page, next).setup().get().findViewById(R.id.web_view_container);
        return shadowOf((WebView) container.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void agreementOpensTheProtocolOrPrivacyPageByTypeOnItsUrl() {
        // Type 1 with an empty url opens ProtocolActivity on a fixed default page, type 2 opens
        // PrivacyActivity on the given url, and type 3 starts nothing.
        PlatformHandler.agreement("{\"type\":1,\"url\":\"\"}");
        assertEquals("http://agreements.example/bprivacy.html", pageUrl(ProtocolActivity.class));
        PlatformHandler.agreement("{\"type\":2,\"url\":\"http://127.0.0.1/p\"}");
        assertEquals("http://127.0.0.1/p", pageUrl(PrivacyActivity.class));
        PlatformHandler.agreement("{\"type\":3,\"url\":\"http://127.0.0.1/p\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(started(activity));
    }
}
