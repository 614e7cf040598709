package com.beldavik;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.beldavik.casinovegas.R;
import com.obvono.lib.controls.GzBaseActivity;
import com.obvono.lib.utils.GzPrefData;
import com.obvono.lib.utils.GzUtil;

/**
 * The app's main activity: joins the library's push settings, the GCM token hand-on and the
 * alarm notification. The game's own view is the engine's.
 */
public class AppActivity extends GzBaseActivity {
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The push notification opens this class; send2Server sends to this address.
        GzPrefData pref = GzPrefData.getGzPreference(this);
        pref.putString("GZ_MAIN_CLASS", getClass().getName());
        pref.putString("GZ_GCM_URL", getString(R.string.gz_gcm_url));

        // RegistrationReceiver hands the GCM token on as a local broadcast.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                GzUtil.setGCMToken(intent.getStringExtra("token"));
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(QuickstartPreferences.REGISTRATION_COMPLETE));
    }

    /**
     * Schedules MyAlarmService at the time the game saved, when it turned the notification on.
     */
    @Override
    protected void onStop() {
        super.onStop();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getBoolean(QuickstartPreferences.NOTIFICATION_ON, false)) {
            // The same PendingIntent each time, so a new alarm replaces the previous one.
            PendingIntent pendingIntent = PendingIntent.getService(this, 0,
                    new Intent(this, MyAlarmService.class), PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP,
                    prefs.getLong(QuickstartPreferences.ALARM_TIME, 0), pendingIntent);
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onDestroy();
    }
}
