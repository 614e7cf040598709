/*
 * Checks, with CasinoVegas as the started activity, that stopping it schedules an RTC_WAKEUP alarm
 * at the saved ALARM_TIME whose MyAlarmService posts the saved message, that nothing is scheduled
 * with the notification setting off, and that a GCM registration broadcast ends as the token
 * GzUtil holds.
 */
package com.beldavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.beldavik.casinovegas.CasinoVegas;
import com.obvono.lib.utils.GzUtil;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmAndGcmTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ShadowAlarmManager.ScheduledAlarm alarmAfterTheGameStops(boolean notificationOn) {
        Robolectric.buildActivity(CasinoVegas.class).setup().pause().stop();
        // The settings are written between a first start and stop and a second one, so the values
        // the second stop reads are the test's.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(QuickstartPreferences.NOTIFICATION_ON, notificationOn)
                .putLong(QuickstartPreferences.ALARM_TIME, 1893456000000L)
                .putString(QuickstartPreferences.NOTIFICATION_MESSAGE, "Your free chips are ready").commit();
        Robolectric.buildActivity(CasinoVegas.class).setup().pause().stop();
        // getNextScheduledAlarm gives null when nothing was scheduled, which the off case checks.
        return shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
    }

    @Test
    public void stoppedGameSchedulesTheAlarmWhoseServiceNotifies() {
        ShadowAlarmManager.ScheduledAlarm alarm = alarmAfterTheGameStops(true);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(1893456000000L, alarm.getTriggerAtMs());
        // The alarm's PendingIntent is the service intent AppActivity built, so its component must
        // be MyAlarmService.
        Intent started = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MyAlarmService.class.getName(), started.getComponent().getClassName());

        // The service is created and its onHandleIntent called directly with that intent, in place
        // of the system firing the alarm.
        Robolectric.buildService(MyAlarmService.class, started).create().get().onHandleIntent(started);

        // Id 1 is where the test expects MyAlarmService's notification; its text must be the saved
        // NOTIFICATION_MESSAGE.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("Casino Vegas", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your free chips are ready", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(CasinoVegas.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void noAlarmUnlessTheNotificationIsOn() {
        assertNull(alarmAfterTheGameStops(false));
    }

    @Test
    public void gcmRegistrationTokenReachesTheLibrary() throws Exception {
        Robolectric.buildActivity(CasinoVegas.class).setup();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION")
                .putExtra("registration_id", "gcm-token-1"));
        // Idling the main looper delivers the queued broadcasts, through to AppActivity's local
        // receiver, before the check.
        shadowOf(Looper.getMainLooper()).idle();

        // GzUtil has no getter for the token, so the private field is read by reflection.
        Field token = GzUtil.class.getDeclaredField("mGCMToken");
        token.setAccessible(true);
        assertEquals("gcm-token-1", token.get(null));
    }
}
