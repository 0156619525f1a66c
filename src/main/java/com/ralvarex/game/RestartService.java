/*
 * Launches an app's start activity after a delay and then stops itself. onStartCommand reads the
 * delay and package name from the intent and posts StartServiceThread to handler, which runs it on
 * the thread that created the handler.
 */
package com.ralvarex.game;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class RestartService extends Service {
 
	public static String strPackageName;
    public Handler handler = new Handler(); 
 
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
 
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service can receive a null intent, which names nothing to launch.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // Delay in milliseconds, 100 when the extra is absent; the package name goes into a static
        // field that the runnable reads later.
        long time = intent.getLongExtra("delay",100); 
        strPackageName = intent.getStringExtra("packagename");
        handler.postDelayed(new StartServiceThread(), time);
 
        return super.onStartCommand(intent, flags, startId);
    }
 
    class StartServiceThread implements Runnable {
        public void run() {
        	
        	Intent intent = getPackageManager().getLaunchIntentForPackage(strPackageName);
            startActivity(intent);
            
            stopSelf();
        }
    }

}
