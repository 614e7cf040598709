package com.obvono.lib.utils;

/**
 * The app's state as the library sees it, kept by GzBaseActivity and read by the push handler.
 */
public class GzData {
	public static final int RUNNING_APP = 0;
	public static final int PAUSED_APP = 1;
	public static final int DESTORY_APP = 2;

	// A push can start the process with no screen open.
	public static int STATUS_APP = DESTORY_APP;
}
