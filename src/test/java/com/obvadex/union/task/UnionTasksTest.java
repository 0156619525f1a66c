/*
 * Calls the union SDK's request tasks directly against a local UnionServer started on the
 * configured API port before each test and stopped after. Each test checks how a task turns the
 * server's JSON reply into its result: notices by type, key configuration, role reports, pay
 * orders and raw login replies, including failure texts carried over from a refusal. signIn()
 * first logs in through the channel plugin so pay() has a token the server accepts.
 */
package com.obvadex.union.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvadex.union.impl.EGameZhiBaoWanSDKPlugin;
import com.obvadex.union.inner.SdkConfig;
import com.obvadex.union.link.AbsSdkPlugin.PayResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.Hashtable;

import unionserver.UnionServer;

@RunWith(RobolectricTestRunner.class)
public class UnionTasksTest {
    private UnionServer server;

    @Before
    public void startServer() throws Exception {
        server = new UnionServer(port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static int port() {
        return URI.create(SdkConfig.apiUrl).getPort();
    }

    private static Hashtable<String, Object> channelLogin(String name) {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("username", name);
        params.put("sign", "s-" + name);
        // A fixed login time keeps every request the same from run to run.
        params.put("logintime", 1700000000L);
        return params;
    }

    private static String signIn() {
        // tokenVerify is called with a null first argument and still reaches the server; only the
        // token of its result is kept.
        return new EGameZhiBaoWanSDKPlugin(RuntimeEnvironment.getApplication())
                .tokenVerify(null, "key-alice", channelLogin("alice")).getToken();
    }

    private static PayResponse pay(String token) {
        // The test expects 600 to come back in the pay data as money "6.00", so the amount is
        // divided by 100 on its way to the channel.
        return new PayTask().pay(token, 10001, 600, "CNY", "cp-1", "s1", "r9", "Hero", "p6", "Gems", "One",
                "e1", "e2", "", 0, 0, 0, 0);
    }

    private static JSONObject notice(String type) throws JSONException {
        // isforce is 1 only for type 3, so the three notices fill the plain notice, update and
        // forced update slots of the result.
        return new JSONObject().put("msgtype", type).put("msgid", "m" + type).put("time", 1700000000L).put("showtype", 1)
                .put("title", "Title " + type).put("content", "Text " + type).put("isforce", type.equals("3") ? 1 : 0)
                .put("name", "zbw").put("filesize", 1024).put("filehash", "ab").put("versioncode", "2")
                .put("versionname", "1.1").put("packagename", "com.dfqyzzblm.zbw").put("downloadurl", "http://127.0.0.1/a.apk")
                .put("icon", "").put("acttype", 0);
    }

    @Test
    public void noticesComeBackByTypeAndNoneIsAFailure() throws Exception {
        // With no notices stored the fetch fails and carries the server's "no notice" text.
        NoticeTask.NoticeResult none = new NoticeTask().fetchNotices();
        assertFalse(none.isSuccess());
        assertEquals("no notice", none.getRespMsg());

        server.addNotice(notice("1"));
        server.addNotice(notice("2"));
        server.addNotice(notice("3"));
        NoticeTask.NoticeResult result = new NoticeTask().fetchNotices();
        assertTrue(result.isSuccess());
        assertEquals("Title 1", result.notice.title);
        assertEquals("1.1", result.update.versionName);
        assertEquals("zbw", result.update.name);
        assertEquals(1, result.forceUpdate.isForce);
        assertEquals(1024, result.forceUpdate.fileSize);
    }

    @Test
    public void keysComeFromTheHiddenDefaultAddressAndAnEmptyKeyListIsUnknown() throws Exception {
        // Only k1 and k9 are set; a key absent from the reply, such as key5, reads as an empty
        // string rather than null.
        server.setKeys("cfg", new JSONObject().put("k1", "one").put("k9", "nine"));
        KeyConfigTask.KeyConfigResult keys = new KeyConfigTask().fetchKeys();
        assertTrue(keys.isSuccess());
        assertEquals("cfg", keys.data);
        assertEquals("one", keys.key1);
        assertEquals("nine", keys.key9);
        assertEquals("", keys.key5);

        // An empty key object makes the fetch fail with "unknown" as its message.
        server.setKeys("cfg", new JSONObject());
        KeyConfigTask.KeyConfigResult empty = new KeyConfigTask().fetchKeys();
        assertFalse(empty.isSuccess());
        assertEquals("unknown", empty.getRespMsg());
    }

    @Test
    public void roleReportSucceedsForACompleteRoleAndCarriesTheRefusal() {
        assertTrue(new RoleReportTask().reportRole("10001", "alice", "r9", "Hero", "s1", "One", "10", 1).isSuccess());
        // A null user id is refused, and the server's message carries through to the result.
        RoleReportTask.RoleReportResult refused = new RoleReportTask().reportRole(null, "alice", "r9", "Hero", "s1", "One", "10", 1);
        assertFalse(refused.isSuccess());
        assertEquals("userid is empty", refused.getRespMsg());
    }

    @Test
    public void payOrderComesBackWhole() throws Exception {
        PayResponse order = pay(signIn());
        assertTrue(order.isSuccess());
        // The channel order id is expected to be the server order id prefixed with CH, and the pay
        // data's attach field to be that same order id.
        assertEquals("CH" + order.getOrderId(), order.getChannelOrderId());
        JSONObject payData = new JSONObject(order.getPayData());
        assertEquals("6.00", payData.getString("money"));
        assertEquals(order.getOrderId(), payData.getString("attach"));
        assertEquals("e1", order.getExt());
        assertEquals("", order.getFlagMsg());
        // Null ext values come back as empty strings instead of null.
        PayResponse noExt = new PayTask().pay(signIn(), 10001, 600, "CNY", "cp-2", "s1", "r9", "Hero", "p6", "Gems", "One",
                null, null, "", 0, 0, 0, 0);
        assertTrue(noExt.isSuccess());
        assertEquals("", noExt.getExt());

        // An unknown token is refused with "not logged in".
        PayResponse refused = pay("no-session");
        assertFalse(refused.isSuccess());
        assertEquals("not logged in", refused.getRespMsg());
    }

    @Test
    public void anOrderWithNeitherOrderIdNorFlagFails() throws Exception {
        // The running server must be stopped first to free the port for the subclass below.
        server.stop();
        // The subclass blanks orderid in an otherwise normal reply whose flag message is also
        // empty, and the task must then report failure with "orderid is empty".
        server = new UnionServer(port()) {
            @Override
            protected JSONObject payOrder(JSONObject request) throws JSONException {
                JSONObject reply = super.payOrder(request);
                reply.getJSONObject("data").put("orderid", "");
                return reply;
            }
        };
        PayResponse order = pay(signIn());
        assertFalse(order.isSuccess());
        assertEquals("orderid is empty", order.getRespMsg());
    }

    @Test
    public void loginRequestsReturnTheRepliesAndAnUnreachableServerGivesNull() {
        Hashtable<String, Object> params = channelLogin("bob");
        params.put("cmd", 1101);
        params.put("uniquekey", "key-bob");
        LoginTask.LoginResult byUrl = new LoginTask().requestWithUrl(SdkConfig.apiUrl, params);
        // The login result's token holds the raw reply text, so the test searches it for the user
        // id.
        assertTrue(byUrl.getToken().contains("\"userid\":10001"));
        assertTrue(new LoginTask().request(params).getToken().contains("\"userid\":10001"));
        // Port 1 on localhost has no listener, so the request fails and the task answers null
        // instead of throwing.
        assertNull(new LoginTask().requestWithUrl("http://127.0.0.1:1/api", params));
    }
}
