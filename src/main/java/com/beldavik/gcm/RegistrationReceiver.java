/*
 * Receives a broadcast that carries a registration id in its extras. It forwards that id within
 * the app as a local broadcast whose action is REGISTRATION_COMPLETE and whose extra key is token.
 */
package com.beldavik.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.beldavik.QuickstartPreferences;

public class RegistrationReceiver extends BroadcastReceiver {

    private static final String TAG = "RegistrationReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The incoming intent must carry extras; if the registration_id key is absent, the id is
        // null and is forwarded as the token unchanged.
        Bundle bundle = intent.getExtras();
        String registration_id = bundle.getString("registration_id");
        Log.d(TAG, "registration_id: " + registration_id);

        Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
        registrationComplete.putExtra("token", registration_id);
        // Only receivers registered through LocalBroadcastManager in this process get this
        // broadcast.
        LocalBroadcastManager.getInstance(context).sendBroadcast(registrationComplete);
    }
}
