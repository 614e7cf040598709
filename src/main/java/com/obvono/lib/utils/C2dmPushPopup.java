package com.obvono.lib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shows a push message that arrived with the screen off and no screen of the app open: one
 * button opens the app (the launch intent of the extra "packageName"), the other closes the popup.
 */
public class C2dmPushPopup extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final String packageName = getIntent().getStringExtra("packageName");
		new AlertDialog.Builder(this)
				.setMessage(getIntent().getStringExtra("msg"))
				.setPositiveButton("Open", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent launch = getPackageManager().getLaunchIntentForPackage(packageName);
						if (launch != null)
							startActivity(launch);
					}
				})
				.setNegativeButton("Close", null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				})
				.show();
	}
}
