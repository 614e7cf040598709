/*
 * Feeds ADM intents through the manifest's receiver to ADMMessageHandler and checks the outcome:
 * the notification text and title, which OnReceiveResult overload a listener gets for each app
 * state, when a notification or C2dmPushPopup appears for screen state and the GZ_GZM_ENABLED
 * setting, and when registration_id is saved after talking to a local PushRegistrationServer.
 */
package com.obvono.lib.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.obvono.lib.utils.C2dmPushPopup;
import com.obvono.lib.utils.GzData;
import com.obvono.lib.utils.GzPrefData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pushserver.PushRegistrationServer;

@RunWith(RobolectricTestRunner.class)
public class ADMMessageHandlerTest {
    /**
     * The handler's notification is looked up under this id.
     */
    private static final int NOTI_ID = 2115637;
    private final Application app = RuntimeEnvironment.getApplication();
    private final GzPrefData pref = GzPrefData.getGzPreference(app);
    private final List<String> received = new ArrayList<>();

    @Before
    public void setUp() {
        // No activity is started here, so GZ_MAIN_CLASS is written as AppActivity's onCreate
        // would.
        pref.putString("GZ_MAIN_CLASS", "com.beldavik.casinovegas.CasinoVegas");
    }

    /**
     * Builds a receive intent from the data pairs plus their checksum under adm_message_md5;
     * player_id and play_code are added only for a non-null playerId, so "" still sends both keys,
     * and a null msgCount sends msg_count with no value.
     */
    private static Intent message(String message, String playerId, String playCode, String msgCount) {
        Map<String, String> data = new HashMap<>();
        data.put("message", message);
        data.put("timeStamp", "1700000000");
        data.put("msg_count", msgCount);
        Bundle extras = new Bundle();
        if (playerId != null) {
            data.put("player_id", playerId);
            data.put("play_code", playCode);
        }
        for (Map.Entry<String, String> entry : data.entrySet())
            extras.putString(entry.getKey(), entry.getValue());
        extras.putString("adm_message_md5", new ADMSampleMD5ChecksumCalculator().calculateChecksum(data));
        return new Intent(ADMMessageHandlerBase.ACTION_RECEIVE).putExtras(extras);
    }

    /** ADM's broadcast through the manifest's receiver, then the handler service it starts. */
    private void deliver(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver must start ADMMessageHandler; the test then creates it and calls
        // onHandleIntent itself on the test thread.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ADMMessageHandler.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(ADMMessageHandler.class, started).create().get().onHandleIntent(started);
    }

    private Notification takeNotification() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getNotification(NOTI_ID);
        // Cancelling after each read makes the next read null unless a new notification was
        // posted.
        manager.cancelAll();
        return notification;
    }

    @Test
    public void admMessageIsNotified() {
        deliver(message("Free spins tonight", null, null, "2"));
        Notification notification = takeNotification();
        assertEquals("Free spins tonight", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Casino Vegas", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void listenerGetsTheOverloadForTheAppState() {
        ADMMessageHandler.setOnReceiveResultListener(new ADMMessageHandler.OnReceiveResultListener() {
            public void OnReceiveResult(int status, String data) {
                received.add(status + " " + data);
            }

            public void OnReceiveResult(int status, String data, int msgCount) {
                received.add(status + " " + data + " " + msgCount);
            }

            public void OnReceiveResult(int status, String data, String playerId, String playCode) {
                received.add(status + " " + data + " " + playerId + " " + playCode);
            }
        });
        // While RUNNING_APP nothing is notified and the status passed is 0: a non-empty player_id
        // picks the player overload, an empty one with msg_count 3 the count overload, and
        // msg_count 0 or none the two-argument one.
        GzData.STATUS_APP = GzData.RUNNING_APP;
        deliver(message("m", "p1", "c1", "3"));
        deliver(message("m", "", "", "3"));
        deliver(message("m", null, null, "0"));
        deliver(message("m", null, null, null));
        assertNull(takeNotification());

        // While PAUSED_APP the status is 1, the message is notified, and msg_count 3 without a
        // player gives the two-argument overload, not the count one.
        GzData.STATUS_APP = GzData.PAUSED_APP;
        deliver(message("m", "p1", "c1", "3"));
        deliver(message("m", null, null, "3"));
        assertEquals("m", takeNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(List.of("0 m p1 c1", "0 m 3", "0 m", "0 m", "1 m p1 c1", "1 m"), received);
    }

    @Test
    public void screenAndSettingsDecideNotificationAndPopup() {
        // With GZ_GZM_ENABLED false in the library's preferences file, the message is not
        // notified.
        app.getSharedPreferences("GzPreference", Context.MODE_PRIVATE).edit().putBoolean("GZ_GZM_ENABLED", false).commit();
        deliver(message("m", null, null, "0"));
        assertNull(takeNotification());

        // Screen off with the app paused: the message is notified and no popup opens.
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        GzData.STATUS_APP = GzData.PAUSED_APP;
        deliver(message("m", null, null, "0"));
        assertEquals("m", takeNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Screen off and no screen of the app open: C2dmPushPopup opens with the message as extra
        // msg.
        GzData.STATUS_APP = GzData.DESTORY_APP;
        deliver(message("Come back", null, null, "0"));
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(C2dmPushPopup.class.getName(), popup.getComponent().getClassName());
        assertEquals("Come back", popup.getStringExtra("msg"));
    }

    /**
     * Points GZ_GCM_URL at the given address, delivers a registration intent with the given extra
     * and returns the registration_id left in the preferences, null when none.
     */
    private String registerThrough(String gcmUrl, String extra, String id) {
        pref.putString("GZ_GCM_URL", gcmUrl);
        deliver(new Intent(ADMMessageHandlerBase.ACTION_REGISTRATION).putExtra(extra, id));
        return pref.getString("registration_id", null);
    }

    @Test
    public void registrationIsSentToThePushServer() throws Exception {
        // Port 0 lets the server take a free port, read back through getPort.
        PushRegistrationServer server = new PushRegistrationServer(0);
        String url = "http://127.0.0.1:" + server.getPort() + "/register/";
        try {
            // Registering saves the id once the server takes it; unregistering it leaves
            // registration_id empty.
            assertEquals("adm-id-1", registerThrough(url, "registration_id", "adm-id-1"));
            assertEquals("", registerThrough(url, "unregistered", "adm-id-1"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void registrationIdStaysWhenTheServerDoesNotConfirm() throws Exception {
        // With no GZ_GCM_URL the id isn't saved.
        assertNull(registerThrough(null, "registration_id", "adm-id-1"));

        PushRegistrationServer server = new PushRegistrationServer(0);
        try {
            // A path the server doesn't confirm leaves registration_id unset as well.
            assertNull(registerThrough("http://127.0.0.1:" + server.getPort() + "/register/zz", "registration_id", "adm-id-1"));
        } finally {
            server.stop();
        }
    }
}
