/*
 * Robolectric tests of the game package's services, voice recording and web pages. Services run
 * through buildService(...).create().startCommand, and delayed work is reached by moving the main
 * looper's clock. The nested FileOpeningRecorder shadow is active only on the recording test. It
 * makes prepare fail on an unwritable path, and rethrow carries that checked IOException out.
 */
package com.ralvarex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dfqyzzblm.zbw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pushServicePostsOnlyInTheBackgroundAndNeedsEveryExtra() {
        // Key "42" doubles as the notification id, as getNotification(42) shows.
        Intent push = new Intent(app, PushService.class)
                .putExtra("Title", "Daily reward").putExtra("Content", "Come back").putExtra("Key", "42");
        Robolectric.buildService(PushService.class, push).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getNotification(42);
        assertEquals("Daily reward", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(QTSplashActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        // Id 43 without Content posts nothing, so the count stays at the first run's one.
        push.putExtra("Key", "43").removeExtra("Content");
        Robolectric.buildService(PushService.class, push).create().startCommand(0, 2);
        assertEquals(1, shadowOf(notifications).size());

        // With a running task whose top activity is AppActivity, even a push with all three extras
        // posts nothing.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, "com.ralvarex.AppActivity");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        push.putExtra("Content", "Come back");
        Robolectric.buildService(PushService.class, push).create().startCommand(0, 3);
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void restartServiceLaunchesThePackageAfterTheDelayThenStops() {
        Intent restart = new Intent(app, RestartService.class).putExtra("delay", 500L).putExtra("packagename", app.getPackageName());
        RestartService service = Robolectric.buildService(RestartService.class, restart).create().startCommand(0, 1).get();
        // Nothing starts before the clock moves. After the 500 ms delay, QTSplashActivity is
        // started and the service has called stopSelf.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(QTSplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** A recorder that, as on a device, opens its output file in prepare and fails where it can't. */
    @Implements(MediaRecorder.class)
    public static class FileOpeningRecorder extends ShadowMediaRecorder {
        /**
         * Opening with "rw" creates the file or throws FileNotFoundException when its folder is
         * absent; only a successful open reaches super.prepare().
         */
        @Implementation
        @Override
        protected void prepare() {
            try {
                new RandomAccessFile(getOutputPath(), "rw").close();
            } catch (IOException e) {
                ServicesTest.<RuntimeException>rethrow(e);
            }
            super.prepare();
        }
    }

    /**
     * Erasure makes the cast to E do nothing at run time. The thrown object keeps its own type,
     * while the compiler treats it as the E the caller names.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> void rethrow(Throwable e) throws E {
        throw (E) e;
    }

    @Test
    @Config(shadows = FileOpeningRecorder.class)
    public void recordControlRecordsOnceAtATimeAndFreesThePlayerAtTheEnd() throws Exception {
        RecordControl record = RecordControl.getInstance();
        // The missing/ folder does not exist, so prepare throws; the test expects that not to
        // escape startRecord and recording to stay off.
        record.startRecord(app.getCacheDir() + "/missing/voice.amr");
        assertFalse(record.isRecording());
        // These are real sleeps of 150 ms on each side of a second startRecord. An elapsed time of
        // at least 300 shows that the call neither stopped nor restarted the first take; a restart
        // would give about 150.
        record.startRecord(app.getCacheDir() + "/voice.amr");
        Thread.sleep(150);
        record.startRecord(app.getCacheDir() + "/other.amr");
        assertTrue(record.isRecording());
        Thread.sleep(150);
        long elapsed = record.stopRecord();
        assertTrue("elapsed " + elapsed, elapsed >= 300);
        assertFalse(record.isRecording());
        // A stop with nothing recording returns 0.
        assertEquals(0, record.stopRecord());

        String clip = app.getCacheDir() + "/voice.amr";
        // Registers the clip with the shadow player as 800 ms long with no preparation delay, so
        // it can be played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(800, 0));
        record.playRecord(clip, 5);
        // mPlayer is private, so it is read by reflection.
        Field player = RecordControl.class.getDeclaredField("mPlayer");
        player.setAccessible(true);
        MediaPlayer playing = (MediaPlayer) player.get(record);
        assertTrue(playing.isPlaying());
        // Moving the clock by the clip's 800 ms lets playback complete, after which the player is
        // expected to be cleared to null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertNull(player.get(record));
    }

    @Test
    public void privacyAndProtocolPagesLoadAndCloseOnTheButton() {
        for (Class<? extends Activity> page : new Class[] {PrivacyActivity.class, ProtocolActivity.class}) {
            Activity activity = Robolectric.buildActivity(page).setup().get();
            FrameLayout container = activity.findViewById(R.id.web_view_container);
            String url = shadowOf((WebView) container.getChildAt(0)).getLastLoadedUrl();
            assertTrue(url, url.endsWith(page == PrivacyActivity.class ? "/privacy.html" : "/protocol.html"));
            // A tap at the button's centre lands on its word and still reaches the button.
            View close = activity.findViewById(R.id.btn_close);
            // Gives the centre in window coordinates; for example, a button at (100, 200) sized 80
            // by 40 gives (140, 220).
            int[] at = new int[2];
            close.getLocationInWindow(at);
            float x = at[0] + close.getWidth() / 2f, y = at[1] + close.getHeight() / 2f;
            // Dispatching through the decor view goes through touch hit-testing, which
            // performClick would skip.
            View window = activity.getWindow().getDecorView();
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
            // A view posts its click on ACTION_UP, so the looper must idle before finishing can be
            // seen.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
        }
    }
}
