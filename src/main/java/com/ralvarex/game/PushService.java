/*
 * Started service that turns an intent carrying Title, Content and Key extras into a system
 * notification, and posts it only when this app's package is not at the top of the running task.
 * Binding is not supported, as onBind returns null. Every path returns the result of
 * super.onStartCommand, and tapping the notification opens the app through its launch intent.
 */
package com.ralvarex.game;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class PushService extends Service {
    /**
     * Set to the service itself in onCreate, which runs before any onStartCommand.
     */
    private Context mContext = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        mContext = this;
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.e("PushService", "onStart!");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("PushService", "onStartCommand");

        // A null intent can arrive when the system restarts the service; nothing is posted then.
        if (null == intent) {
            return super.onStartCommand(intent, flags, startId);
        }

        // All three extras must be present; if any one is missing nothing is posted.
        if(!intent.hasExtra("Title") || !intent.hasExtra("Content") || !intent.hasExtra("Key")){
            return super.onStartCommand(intent, flags, startId);
        }

        if (false == isRunningForeground(mContext)) {
            Log.e("PushService", "i am coming!");

            String title = intent.getStringExtra("Title");
            String content = intent.getStringExtra("Content");
            String k = intent.getStringExtra("Key");
            // Looks up the launcher icon by name at run time; getIdentifier gives 0 when no mipmap
            // of that name exists.
            int ic = getResources().getIdentifier("ic_launcher", "mipmap", getPackageName());

            // Key must be a decimal integer string, or parseInt throws NumberFormatException; it
            // becomes the notification id, so a later push with the same key, e.g. "7" twice,
            // replaces the earlier notification.
            int key = Integer.parseInt(k);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Intent notificationIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());// 点击该通知后要跳转的Activity
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
            Notification notification = new Notification.Builder(mContext)
                    .setContentTitle(title)     //设置标题
                    .setContentText(content)   //消息内容
                    .setSmallIcon(ic) //设置通知图标
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .build();
            notificationManager.notify(key, notification);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Asks for just the top task and returns true only when its top activity belongs to this
     * package; an empty list, a null entry or another app's activity gives false.
     */
    private boolean isRunningForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(1);

        if (taskInfos.size() > 0) {

            if (taskInfos.get(0) == null) {

                return false;
            }

            String topPackageName = taskInfos.get(0).topActivity.getPackageName();

            if (!TextUtils.isEmpty(topPackageName) && topPackageName.equals(getPackageName())) {
                return true;
            }
        }

        return false;
    }
}
