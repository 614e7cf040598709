/*
 * Stand-in for Amazon Device Messaging (ADM), a messaging service that can't be had here, with
 * only what this project uses: ADM's documented intent actions and extras.
 */
package com.amazon.device.messaging;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/** Hands each ADM intent it receives to the handler service. */
public class ADMMessageReceiver extends BroadcastReceiver {
    private final Class<?> handlerClass;

    public ADMMessageReceiver(Class<?> handlerClass) {
        this.handlerClass = handlerClass;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent);
        service.setComponent(new ComponentName(context, handlerClass));
        context.startService(service);
    }
}
