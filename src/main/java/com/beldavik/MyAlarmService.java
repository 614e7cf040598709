/*
 * Each intent delivered to this service posts one notification. The notification's text is read
 * from default shared preferences, and tapping it opens the CasinoVegas activity. Every post uses
 * the same id, so a newer notification replaces the older one instead of stacking.
 */
package com.beldavik;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.beldavik.casinovegas.CasinoVegas;
import com.beldavik.casinovegas.R;

public class MyAlarmService extends IntentService {
    private static final String TAG = "MyAlarmService";
    /**
     * This fixed id is passed to every notify call, so each run overwrites the notification
     * already shown.
     */
    private static final int NOTIFICATION_ID = 1;

    public MyAlarmService() {
        super(TAG);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        Log.d(TAG, "onHandleIntent");

        Context context = this.getApplicationContext();
        final Intent notificationIntent = new Intent(context, CasinoVegas.class);
        // If CasinoVegas is already in the task, the activities above it are cleared instead of a
        // second copy being stacked on top.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        // When no message is stored under this key, the empty-string default leaves the content
        // text blank.
        String notifictionMessage = PreferenceManager.getDefaultSharedPreferences(context).getString(QuickstartPreferences.NOTIFICATION_MESSAGE, "");
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Notification n  = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(notifictionMessage)
                .setNumber(777)
                .setAutoCancel(true)
                .setSound(alarmSound)
                .setContentIntent(pendingIntent).build();

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notificationManager.notify(NOTIFICATION_ID, n);
    }
}
