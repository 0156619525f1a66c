// The app's start on Robolectric, the host here: launches the manifest's launcher activity as Android
// does, goes through the splashes and the privacy consent into the game, then makes the calls that
// Unity's scripts make first, and opens the privacy page. Screens go to target/start/, and the lines
// sent to Unity are printed.
// Run: mvn -B test -Dtest=Start
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ralvarex.PlatformHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private static void screen(View view, String name) throws Exception {
        File dir = new File("target/start");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/start/" + name);
    }

    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Creates and shows the activity that an intent names, as Android does on startActivity. */
    private static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launcher: " + launch.getComponent().getClassName());
        Activity splash = open(launch);
        screen(splash.getWindow().getDecorView(), "1-sdk-splash.png");
        run(1000);
        screen(splash.getWindow().getDecorView(), "2-splash.png");
        run(2100);
        Dialog consent = ShadowAlertDialog.getLatestAlertDialog();
        screen(consent.getWindow().getDecorView(), "3-consent.png");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(0);

        Intent game = shadowOf(splash).getNextStartedActivity();
        System.out.println("started: " + game.getComponent().getClassName());
        Activity appActivity = open(game);
        PlatformHandler.initSdk("");
        PlatformHandler.login("");
        run(100);
        screen(appActivity.getWindow().getDecorView(), "4-game.png");
        PlatformHandler.agreement("{\"type\":2,\"url\":\"\"}");
        Intent privacy = shadowOf(appActivity).getNextStartedActivity();
        System.out.println("agreement 2 started: " + privacy.getComponent().getClassName());
        Activity page = open(privacy);
        screen(page.getWindow().getDecorView(), "5-privacy.png");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("to Unity: " + item.msg);
        }
    }
}
