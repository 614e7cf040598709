package com.obvono.lib.utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * Wakes the screen for a push that arrives while it is off.
 */
public class PushWakeLock {
	// No caller releases the lock, so it releases itself after this time.
	private static final long TIMEOUT_MS = 10000;

	public static void acquireWakeLock(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "PushWakeLock");
		wakeLock.acquire(TIMEOUT_MS);
	}
}
