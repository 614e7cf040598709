package com.obvono.lib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's package, version and resources, as the library looks them up.
 */
public class GzAppData {
	private final Context mContext;

	private GzAppData(Context context) {
		mContext = context;
	}

	public static GzAppData getGzBasicData(Context context) {
		return new GzAppData(context.getApplicationContext());
	}

	public String getPackageName() {
		return mContext.getPackageName();
	}

	public String getAppVersion() {
		try {
			return mContext.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The id of the resource of that name and type in the app's package, 0 when none. */
	public int getResId(String name, String type) {
		return mContext.getResources().getIdentifier(name, type, getPackageName());
	}
}
