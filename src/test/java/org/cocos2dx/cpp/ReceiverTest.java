/*
 * Checks that Receiver turns a broadcast's text into a bonus notification only while the game's
 * process is not in the foreground. sendBonus lists this process alone at the given importance,
 * with no tasks. It then sends an explicit broadcast to Receiver carrying the text under
 * my_body_text_str, runs the main looper so onReceive happens, and returns every notification
 * posted so far.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /** Sends the broadcast while the game's process has the given importance; no task is listed. */
    private List<Notification> sendBonus(int importance, String text) {
        ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo();
        game.pid = Process.myPid();
        game.importance = importance;
        // The receiver sees only this process, matched by its pid.
        shadowOf(context.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(game));
        context.sendBroadcast(new Intent(context, Receiver.class).putExtra("my_body_text_str", text));
        // Broadcasts are delivered on the main looper, so this runs onReceive before the
        // notifications are read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void postsOneBonusNotificationWhenTheGameIsInTheBackground() {
        sendBonus(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED, "first");
        // Two sends leave one notification carrying the second text, so each post replaces the
        // earlier one.
        List<Notification> posted = sendBonus(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED, "Your daily bonus");

        assertEquals(1, posted.size());
        Notification bonus = posted.get(0);
        assertEquals("Bonus", bonus.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your daily bonus", bonus.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(AppActivity.class.getName(),
                shadowOf(bonus.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void postsNothingWhileTheGameIsOnTop() {
        // IMPORTANCE_FOREGROUND means the game is on top, and then nothing is posted.
        assertTrue(sendBonus(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND, "Your daily bonus").isEmpty());
    }
}
