/*
 * Starts the game's AppActivity under Robolectric before each test and calls the static
 * PlatformHandler, SDKManager and PluginManager entry points as the game does. Each test checks
 * what came out: events read back through UnityEvents, intents started from the activity, rows and
 * bytes written through the content resolver, and the values CrashReport holds.
 */
package com.ralvarex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dfqyzzblm.zbw.R;
import com.ralvarex.game.PluginManager;
import com.ralvarex.game.QuestionnaireActivity;
import com.ralvarex.game.SDKManager;
import com.ralvarex.game.event.EventDispatcher;
import com.ralvarex.game.plugins.Bugly;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class GameShellTest {
    private AppActivity activity;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void everyDispatchedEventReachesUnity() throws Exception {
        // The test expects the payload sent under sdk_test to be readable back as JSON with a
        // equal to 1.
        EventDispatcher.getInstance().dispatchEvent("sdk_test", "{\"a\":1}");
        assertEquals(1, UnityEvents.last("sdk_test").getInt("a"));
        // An empty argument still yields the channel name chaomeng3.
        assertEquals("chaomeng3", PlatformHandler.getChannelName(""));
    }

    @Test
    public void questionnaireOpensItsPageAndOpenBrowserSendsView() {
        PlatformHandler.questionnaire("http://127.0.0.1/q.html");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionnaireActivity.class.getName(), page.getComponent().getClassName());
        // The started intent is run into a real QuestionnaireActivity so its WebView, the first
        // child of the container, can report the url it loaded.
        QuestionnaireActivity questionnaire = Robolectric.buildActivity(QuestionnaireActivity.class, page).setup().get();
        FrameLayout container = questionnaire.findViewById(R.id.web_view_container);
        assertEquals("http://127.0.0.1/q.html", shadowOf((WebView) container.getChildAt(0)).getLastLoadedUrl());

        PlatformHandler.openBrowser("http://127.0.0.1/b.html");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://127.0.0.1/b.html"), view.getData());
    }

    @Test
    public void goToWeChatSavesTheImageToTheGalleryThenSaysWeChatIsMissing() throws Exception {
        File image = File.createTempFile("share", ".png");
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // The stream is registered on image row 1, the uri the test expects the first insert to
        // get once the id counter is set, so the copied bytes land in gallery.
        resolver.setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), gallery);

        SDKManager.getInstance().gotoWeChat(image.getPath());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
        assertEquals(image.getName(), resolver.getInsertStatements().get(0).getContentValues().get(MediaStore.Images.Media.DISPLAY_NAME));
        assertArrayEquals(new byte[] {1, 2, 3}, gallery.toByteArray());
        // After saving, the toast reports that the target app is not installed, as none is in the
        // test environment.
        assertEquals("not install wechat", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // A missing file adds no second insert yet still shows the same toast.
        SDKManager.getInstance().gotoWeChat(image.getPath() + ".missing");
        assertEquals(1, resolver.getInsertStatements().size());
        assertEquals("not install wechat", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void initSdkLoadsAndStartsBuglyAndPluginMethodsReachIt() {
        // initSdk loads the Bugly plugin by name and starts CrashReport with the app id the test
        // expects.
        PlatformHandler.initSdk("");
        assertTrue(PluginManager.getInstance().getPlugin("Bugly") instanceof Bugly);
        assertEquals("YOUR_BUGLY_APPID", CrashReport.getAppID());

        Vector<Object> params = new Vector<>();
        params.add("player-7");
        // The vector's items become the arguments of the plugin's setUserId, which must reach
        // CrashReport.
        PluginManager.getInstance().executePluginMethod("Bugly", "setUserId", params);
        assertEquals("player-7", CrashReport.getUserId());
    }
}
