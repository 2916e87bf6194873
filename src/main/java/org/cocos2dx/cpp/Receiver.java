package org.cocos2dx.cpp;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.dranovio.cookingadventure.R;

/**
 * Posts a "Bonus" notification whose text is the "my_body_text_str" extra, only when none of
 * this app's activities is on top.
 */
public class Receiver extends BroadcastReceiver {
    private String m_message_str = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        m_message_str = bundle.getString("my_body_text_str");
        showNotification(context);
    }

    private boolean isInBackground(Context context){
        // The app's own process is of foreground importance only while one of its activities is on top.
        ActivityManager.RunningAppProcessInfo state = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(state);
        return state.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    public void showNotification(Context context){
        if (isInBackground(context)){
            NotificationManager notifManager= (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Clears earlier notifications first. With the fixed id 1 below, at most one
            // notification from here is shown at a time.
            notifManager.cancelAll();

            Intent newIntent = new Intent(context, AppActivity.class);

            // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent, and tapping the
            // notification opens AppActivity.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 1, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Create the notification - define the icon, tickerText,
            // and what intent to call when it is clicked

            NotificationCompat.Builder b = new NotificationCompat.Builder(context);

            // The later setDefaults call replaces DEFAULT_ALL, leaving only sound and lights, with
            // no vibration.
            b.setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker("Cooking Game")
                    .setContentTitle("Bonus")
                    .setContentText(m_message_str)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                    .setContentIntent(contentIntent)
                    .setContentInfo("Info");


            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(1, b.build());
        }
    }
}
