/*
 * Stand-in for Amazon Device Messaging (ADM), a messaging service that can't be had here, with
 * only what this project uses: ADM's documented intent actions and extras.
 */
package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;

/** Dispatches each ADM intent to the callback for its action and extras. */
public abstract class ADMMessageHandlerBase extends IntentService {
    public static final String ACTION_RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";
    public static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";

    public ADMMessageHandlerBase(String name) {
        super(name);
    }

    protected abstract void onMessage(Intent intent);

    protected abstract void onRegistered(String registrationId);

    protected abstract void onUnregistered(String registrationId);

    protected abstract void onRegistrationError(String errorId);

    @Override
    public void onHandleIntent(Intent intent) {
        if (ACTION_RECEIVE.equals(intent.getAction())) {
            onMessage(intent);
        } else if (ACTION_REGISTRATION.equals(intent.getAction())) {
            String error = intent.getStringExtra("error");
            String unregistered = intent.getStringExtra("unregistered");
            if (error != null)
                onRegistrationError(error);
            else if (unregistered != null)
                onUnregistered(unregistered);
            else
                onRegistered(intent.getStringExtra("registration_id"));
        }
    }
}
