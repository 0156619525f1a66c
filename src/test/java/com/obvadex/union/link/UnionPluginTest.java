/*
 * Drives the union SDK plugin end to end under Robolectric against a local UnionServer on the port
 * of SdkConfig.apiUrl, covering login, pay, role reports, exit and the float-view logout. start()
 * creates the server and an activity, then registers a listener with SdkHolder that turns each
 * game callback into a line in heard. Tests read those lines in arrival order through next(),
 * which keeps pumping the main looper while worker threads finish. stop() shuts the server and
 * clears the static Wancms paid flag, so each test starts unpaid.
 */
package com.obvadex.union.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dfqyzzblm.zbw.R;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.api.SdkListener;
import com.obvadex.union.api.UserInfo;
import com.obvadex.union.inner.PayHelper;
import com.obvadex.union.inner.SdkConfig;
import com.obvadex.union.inner.SdkHolder;
import com.ralvarex.game.QTSplashActivity;
import com.wancms.sdk.WancmsSDKManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unionserver.UnionServer;

@RunWith(RobolectricTestRunner.class)
public class UnionPluginTest {
    /**
     * Callback lines in arrival order; a CopyOnWriteArrayList because listener calls can come from
     * threads other than the test's while next() removes from the head.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private UnionServer server;
    private Activity activity;
    private AbsSdkPlugin plugin;

    @Before
    public void start() throws Exception {
        // The port is taken from the configured API URL, so the plugin's requests reach this
        // server without any change to the configuration.
        server = new UnionServer(URI.create(SdkConfig.apiUrl).getPort());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkHolder.init(activity, new SdkListener() {
            @Override
            public void onLoginSuccess(UserInfo user) {
                heard.add("login " + user.getUserId() + " " + user.getToken());
            }

            @Override
            public void onLoginFailed(String msg) {
                heard.add("login failed " + msg);
            }

            @Override
            public void onPaySuccess() {
                heard.add("paid");
            }

            @Override
            public void onPayFailed(String msg) {
                heard.add("pay failed " + msg);
            }
        });
        // Read after SdkHolder.init, so the tests act on the plugin that init prepared alongside
        // this listener.
        plugin = SdkHolder.getSdkPlugin();
    }

    @After
    public void stop() {
        server.stop();
        // The paid flag is static on WancmsSDKManager; a test that set it would otherwise make
        // later pay tests succeed.
        WancmsSDKManager.setPaid(false);
    }

    /** Runs the main looper until the worker threads' work comes back. */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds; the loop stops early once done holds
        // and never fails by itself, leaving the caller's assertion to report a timeout.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String next() throws InterruptedException {
        // If nothing arrives within the wait, remove(0) throws IndexOutOfBoundsException and the
        // test fails.
        await(() -> !heard.isEmpty());
        return heard.remove(0);
    }

    private String login(String account, int button) throws InterruptedException {
        plugin.login(activity);
        // The cast expects the login dialog's custom view to be a single EditText for the account
        // name.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(account);
        // button picks the outcome: BUTTON_POSITIVE submits the account for verification, while
        // BUTTON_NEGATIVE is the cancel that the refusal test expects to arrive as a login
        // failure.
        dialog.getButton(button).performClick();
        // Running the click's main-thread work first means next() waits only for the callback
        // itself.
        shadowOf(Looper.getMainLooper()).idle();
        return next();
    }

    private Button floatView() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The float view is expected as the last child of the content frame; any other kind of
        // last view counts as absent, so null means no float view.
        View last = content.getChildAt(content.getChildCount() - 1);
        return last instanceof Button ? (Button) last : null;
    }

    private static PayInfo payInfo(String orderId) {
        PayInfo pay = new PayInfo();
        pay.setOrderId(orderId);
        pay.setPrice(6);
        pay.setPriceUnitDesc("CNY");
        pay.setProductId("p6");
        pay.setProductName("Gems");
        pay.setServerId("s1");
        pay.setRoleId("r9");
        pay.setRoleName("Hero");
        return pay;
    }

    private static String wancmsLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Wancms");
        // Only the newest message under the Wancms tag matters; the empty string when nothing has
        // been logged keeps the assertions from throwing.
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void loginIsVerifiedByTheUnionServerThenTheFloatViewShows() throws Exception {
        String login = login("alice", DialogInterface.BUTTON_POSITIVE);
        // The callback line must carry the token SdkHolder holds after login, tying the listener's
        // data to the holder's state.
        assertEquals("login 10001 " + SdkHolder.getToken(), login);
        assertEquals(10001, SdkHolder.getUserId());
        assertNotNull(floatView());
    }

    @Test
    public void aRefusedVerifyAndAChannelErrorReachTheGameAsFailures() throws Exception {
        // An empty account is refused, and the refusal text both reaches onLoginFailed and is
        // shown as a toast.
        assertEquals("login failed username is empty", login("", DialogInterface.BUTTON_POSITIVE));
        assertEquals("username is empty", ShadowToast.getTextOfLatestToast());
        // Cancelling gives its own failure text, and no float view appears after either failed
        // login.
        assertEquals("login failed 登录失败：取消登录", login("bob", DialogInterface.BUTTON_NEGATIVE));
        assertNull(floatView());
    }

    @Test
    public void payTakesTheServerOrderToTheChannelWhichAnswersUnpaidUnlessPaid() throws Exception {
        login("alice", DialogInterface.BUTTON_POSITIVE);
        PayHelper.getInstance().startPay(activity, payInfo("cp-1"));
        // With the paid flag false the channel answers as failed, yet its log shows the order it
        // got: price 6 formatted as 6.00 and attach EG1, an id that is not the game's cp-1.
        assertEquals("pay failed 支付失败..", next());
        assertEquals("pay 6.00 for Gems role r9@s1 attach EG1", wancmsLog());
        // PayHelper keeps the game's own order id, not the one sent to the channel.
        assertEquals("cp-1", PayHelper.getInstance().getOrderId());

        // With the flag set the channel reports success, which reaches the game as paid.
        WancmsSDKManager.setPaid(true);
        PayHelper.getInstance().startPay(activity, payInfo("cp-2"));
        assertEquals("paid", next());
    }

    @Test
    public void payRefusesAnEmptyOrderIdAndShowsTheServerRefusal() throws Exception {
        // No login here; an empty order id is refused with the toast from
        // R.string.eg_msg_order_id_empty.
        PayHelper.getInstance().startPay(activity, payInfo(""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.eg_msg_order_id_empty), ShadowToast.getTextOfLatestToast());

        // A token the server does not know makes it refuse the order; the refusal is only shown as
        // a toast and the listener hears nothing.
        SdkHolder.setToken("expired");
        PayHelper.getInstance().startPay(activity, payInfo("cp-3"));
        await(() -> ShadowToast.showedToast("not logged in"));
        assertTrue(ShadowToast.showedToast("not logged in"));
        assertTrue(heard.isEmpty());
    }

    @Test
    public void aSecondPayInFlightIsRefusedAndLeavesTheFirstAsItStarted() throws Exception {
        login("alice", DialogInterface.BUTTON_POSITIVE);
        PayInfo first = payInfo("ord-7001");
        first.setPrice(60);
        first.setProductName("Supply Crate");
        PayInfo second = payInfo("ord-7002");
        second.setPrice(98);
        second.setProductName("Big Crate");
        PayHelper.getInstance().startPay(activity, first);
        // The second call comes while the first is in flight: it is refused with the toast from
        // R.string.eg_msg_pay_req_server and leaves the held order id as ord-7001.
        PayHelper.getInstance().startPay(activity, second);
        assertEquals("ord-7001", PayHelper.getInstance().getOrderId());
        assertEquals("pay failed 支付失败..", next());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.eg_msg_pay_req_server)));
        // The channel saw 60.00 for Supply Crate, so only the first order went out, and the second
        // PayInfo still has its price of 98.
        assertTrue(wancmsLog(), wancmsLog().startsWith("pay 60.00 for Supply Crate"));
        assertEquals(98, second.getPrice());
    }

    @Test
    public void roleReportsReachWancmsKeepingEarlierValuesForEmptyFields() throws Exception {
        login("alice", DialogInterface.BUTTON_POSITIVE);
        RoleInfo role = new RoleInfo();
        role.setServerId("s1");
        role.setServerName("One");
        role.setRoleId("r9");
        role.setRoleName("Hero");
        role.setRoleLevel("10");
        plugin.onEnterGame(role);
        assertTrue(wancmsLog(), wancmsLog().startsWith("role r9 Hero level 10 server s1 One"));

        RoleInfo levelUp = new RoleInfo();
        levelUp.setServerId("s1");
        levelUp.setRoleLevel("11");
        // levelUp sets only the server id and the level, yet the log still shows r9, Hero and One,
        // so empty fields keep the earlier report's values.
        plugin.onRoleInfoChange(levelUp);
        assertTrue(wancmsLog(), wancmsLog().startsWith("role r9 Hero level 11 server s1 One"));
    }

    @Test
    public void exitTellsTheGameAndAFloatViewLogoutRestartsTheApp() throws Exception {
        // The line is read without waiting, so exit must have run the callback by the time it
        // returns.
        plugin.exit(activity, new RoleInfo(), () -> heard.add("exit"));
        assertEquals("exit", heard.remove(0));

        login("alice", DialogInterface.BUTTON_POSITIVE);
        // onDestroy takes the float view away and onResume brings it back for the logged-in user.
        plugin.onDestroy(activity);
        assertNull(floatView());
        plugin.onResume(activity);
        // Clicking the float view restarts at QTSplashActivity with FLAG_ACTIVITY_CLEAR_TASK and
        // kills the process, which ShadowProcess only records.
        floatView().performClick();
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QTSplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
