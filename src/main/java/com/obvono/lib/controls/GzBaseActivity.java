package com.obvono.lib.controls;

import android.app.Activity;
import android.os.Bundle;

import com.obvono.lib.utils.GzData;

/**
 * Base of the app's screens: keeps GzData.STATUS_APP current from their lifecycle.
 */
public class GzBaseActivity extends Activity {
	// Screens created and not yet destroyed; a purchase screen finishing on top of the main
	// one is destroyed after the main one resumed.
	private static int sOpenScreens = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sOpenScreens++;
	}

	@Override
	protected void onResume() {
		super.onResume();
		GzData.STATUS_APP = GzData.RUNNING_APP;
	}

	@Override
	protected void onPause() {
		super.onPause();
		GzData.STATUS_APP = GzData.PAUSED_APP;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (--sOpenScreens == 0)
			GzData.STATUS_APP = GzData.DESTORY_APP;
	}
}
