package com.obvono.lib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

public class GzUtil {
	public static boolean isGCMTest = false;

	// The publisher's Google Play key.
	private static String mGooglePlayPublicKey = null;
	// The push registration id, of ADM or GCM.
	private static String mGCMToken = null;

	public static void ShowLogD(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void ShowLogI(String tag, String msg) {
		Log.i(tag, msg);
	}

	/**
	 * Shows the title and message with one button; when finish is true, the activity finishes
	 * once the dialog is dismissed.
	 */
	public static void showFinishDlg(final Activity activity, String title, String message, final boolean finish) {
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (finish)
							activity.finish();
					}
				})
				.show();
	}

	public static String getGooglePlayPublicKey() {
		return mGooglePlayPublicKey;
	}

	public static void setGCMToken(String token) {
		mGCMToken = token;
	}
}
