/*
 * Receives Amazon Device Messaging callbacks and turns them into notifications, a popup activity
 * or listener calls, and reports registration changes to a server. Push messages arrive in
 * onMessage, which logs an MD5 check of the extras and then routes the message by two things:
 * whether a static listener is set, and the app state in GzData.STATUS_APP. onRegistered and
 * onUnregistered both end in send2Server, which joins device id, registration id, package name,
 * locale and app version with "::", Base64-encodes, encrypts and hex-encodes that string, appends
 * it to a URL from preferences and stores the registration id when the reply is "0000". The _pref
 * field is loaded only in onMessage and send2Server and is read by getMessage, setNotification and
 * onSetLargeIcon, so those helpers need one of the two entry points to have run first on the same
 * instance.
 */
package com.obvono.lib.receiver;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;
import com.obvono.lib.MCrypt;
import com.obvono.lib.utils.GzAppData;
import com.obvono.lib.utils.GzData;
import com.obvono.lib.utils.GzPrefData;
import com.obvono.lib.utils.GzUtil;
import com.obvono.lib.utils.PushWakeLock;
import com.google.android.vending.licensing.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The ADMMessageHandler class implements the methods for handling ADM
 * registration and receiving messages.
 */
public class ADMMessageHandler extends ADMMessageHandlerBase {
	private static final String TAG = "ADMSampleMessenger";

	// application states
	public static final int FOREGROUND_APP = 0;
	/**
	 * onMessage passes this status when GzData.STATUS_APP equals PAUSED_APP, and FOREGROUND_APP in
	 * every other app state.
	 */
	public static final int BACKGROUND_APP = 1;

	/**
	 * The no-argument form passes this class's own name to the ADM base class.
	 */
	public ADMMessageHandler() {
		super(ADMMessageHandler.class.getName());
		Log.e(TAG, "ADMMessageHandler()");
	}

	public ADMMessageHandler(String className) {
		super(className);
		Log.e(TAG, "ADMMessageHandler(string)");
	}

	// Receiver that forwards ADM messages to ADMMessageHandler
	public static class MessageAlertReceiver extends ADMMessageReceiver {
        /**
         * Binds the receiver to ADMMessageHandler, so the ADM intents it receives are routed to
         * that class.
         */
        public MessageAlertReceiver() {
            super(ADMMessageHandler.class);
            Log.e(TAG, "MessageAlertReceiver()");
        }
    }

	// instance variables
	private static OnReceiveResultListener mOnReceiveResultListener = null;
	/**
	 * Preference store read by the notification helpers; it is null until onMessage or send2Server
	 * has assigned it on this instance.
	 */
	private GzPrefData _pref;

	/**
	 * The listener is static, so it is shared by every handler instance and stays set until
	 * replaced; setting null makes onMessage use notifications only.
	 */
	public static void setOnReceiveResultListener(OnReceiveResultListener listener ) {
		mOnReceiveResultListener = listener;
	}

	public static OnReceiveResultListener getReceiveResultListener() {
		return mOnReceiveResultListener;
	}
	
	/********************************************************************** send return value *******************************************/
	
    final String        RETURN_RESULT_OK            = "0000";
    
    /**
     * Every notification from this class is posted under this one id, so a new message replaces
     * the one still showing rather than stacking.
     */
    final int           NOTI_ID         = 2115637;
    
    /**
     * Full request URL built by send2Server: the GZ_GCM_URL preference followed directly by the
     * hex-encoded encrypted payload.
     */
    private String      urlStr          = "";
    
    /**
	 * This is the callback method for listeners to implement to be notified of received messages
	 */
	public interface OnReceiveResultListener {
		/**
		 * Fires when results are received
		 * 
		 * @param status - FOREGROUND_APP or BACKGROUND_APP
		 * 
		 * @param data - the received message
		 */
		public abstract void OnReceiveResult(int status, String data);

		/**
		 * Called only for foreground delivery, when msg_count parses to a non-zero number and play
		 * info is absent.
		 */
		public abstract void OnReceiveResult(int status, String data, int msgCount);

		/**
		 * Chosen whenever player_id and play_code are both non-empty, in either app state.
		 */
		public abstract void OnReceiveResult(int status, String data, String playerId, String playCode);
	}

	/**
	 * This method is called when a message is sent from the provider to the
	 * messaging library. The message data is extracted from the intent extras;
	 * a notification is shown and/or the registered listener is notified.
	 * 
	 * @param intent
	 *            This consists of message sent from the provider.
	 */
	@Override
	protected void onMessage(Intent intent) {
		Log.e(TAG, "SampleADMMessageHandler:onMessage");

		// Get the extras from the intent object
		Bundle extras = intent.getExtras();
		// The checksum result is only logged; a mismatch does not stop the message from being
		// handled below.
		verifyMD5Checksum(extras);
		
		// Extract the message and timestamp
		String message = extras.getString("message");
		String timeStamp = extras.getString("timeStamp");
		// player_id and play_code together select the play-info callback; either being null or
		// empty falls back to the count or plain callbacks.
		String player_id = extras.getString("player_id");
		String play_code = extras.getString("play_code");
		String str_msg_count = extras.getString("msg_count");
		// A missing or non-numeric msg_count counts as 0, so the message is still delivered.
		int msg_count = 0;
		try {
			// Integer.parseInt throws NumberFormatException for null as well as for non-numeric
			// text, so both cases leave msg_count at 0.
			msg_count = Integer.parseInt(str_msg_count);
		} catch (NumberFormatException e) {
		}
		
		// Log a warning if message or timestamp data extraction fails.
		if (message == null || timeStamp == null) {
			// Only a warning: processing continues and the null values reach the notification or
			// the listener as they are.
			Log.w(TAG,
							"SampleADMMessageHandler:onMessage Unable to extract message data."
									+ "Make sure that msgKey and timeKey values match data elements of your JSON message");
		}
		
		// Show the message or invoke the callback methods to notify of received messages
		_pref = GzPrefData.getGzPreference(getApplicationContext());
		// With no listener the message only goes through getMessage, which decides between
		// notification and popup.
		if(mOnReceiveResultListener == null) {
			getMessage(getApplicationContext(), message);
			GzUtil.ShowLogI("test_gcm", "just called in onReceive!!");
		}
		else {
			
			GzUtil.ShowLogI("test_gcm", "listener is not null");
			// When paused, the user gets the message through getMessage and the listener is also
			// told, with BACKGROUND_APP; the msg_count callback is never used in this branch.
			if(GzData.STATUS_APP == GzData.PAUSED_APP) {
				GzUtil.ShowLogI("test_gcm", "app paused");
				
				getMessage(getApplicationContext(), message);
				
				if((player_id != null && !player_id.equals("")) && (play_code != null && !play_code.equals(""))) {
					GzUtil.ShowLogI("test_gcm", "get play info");
					
					mOnReceiveResultListener.OnReceiveResult(BACKGROUND_APP, message, player_id, play_code);
				}
				else {
					GzUtil.ShowLogI("test_gcm", "get just msg");
					
					mOnReceiveResultListener.OnReceiveResult(BACKGROUND_APP, message);
				}
			}
			else {
				// In the foreground no notification is shown; the listener alone receives the
				// message, with play info taking precedence over a non-zero count.
				GzUtil.ShowLogI("test_gcm", "app not paused");

				if((player_id != null && !player_id.equals("")) && (play_code != null && !play_code.equals(""))) {
					GzUtil.ShowLogI("test_gcm", "get play info");
					
					mOnReceiveResultListener.OnReceiveResult(FOREGROUND_APP, message, player_id, play_code);
				}
				else if(msg_count != 0) {
					GzUtil.ShowLogI("test_gcm", "get msg count");
					
					mOnReceiveResultListener.OnReceiveResult(FOREGROUND_APP, message, msg_count);
				}
				else {
					GzUtil.ShowLogI("test_gcm", "get just msg");
					
					mOnReceiveResultListener.OnReceiveResult(FOREGROUND_APP, message);
				}
			}
		}
	}

	/*****************************************************************
     * get message sent by GZ server
	 * 
     * ************************************************************** */
	private void getMessage(Context context, String msg) {
	    // Chooses how to surface a message from screen state and preferences: with the screen off
	    // a notification is always posted and, if GZ_GCM_POPUP is true (the default), the popup
	    // may also be launched; with the screen on a notification is posted only when
	    // GZ_GZM_ENABLED is true (the default).
	    GzUtil.ShowLogD("GCMReceiver", "getMessage");
	    
		// check current screen is on
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn(); 
 	    if(!isScreenOn) {
 	        // check popup
 	        boolean isPopup = _pref.getBoolean("GZ_GCM_POPUP", true);
 	        
 	        // The wake lock is taken only when popups are turned off.
 	        if(!isPopup)
				PushWakeLock.acquireWakeLock(context);
 	        
 	        setNotification(context, msg);
 	        
 	        if (isPopup) {
	 	        Intent intent = new Intent();
	 	        // Targets the popup activity by class name inside the host application's package,
	 	        // passing the package name and the message as extras.
	 	        intent.setComponent(new ComponentName(GzAppData.getGzBasicData(context).getPackageName(), "com.obvono.lib.utils.C2dmPushPopup"));
                intent.putExtra("packageName", GzAppData.getGzBasicData(context).getPackageName());
                intent.putExtra("msg", msg);
                
                // The popup is launched only when GzData.STATUS_APP is DESTORY_APP; in any other
                // state the intent is built but not sent, leaving just the notification.
                if (GzData.STATUS_APP == GzData.DESTORY_APP) {
                    // FLAG_UPDATE_CURRENT with request code 0 makes a matching existing
                    // PendingIntent take the new extras, so the popup shows the latest message.
                    final PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    
                    try {
                        // A failed send is logged and swallowed, so the notification already
                        // posted remains the only signal.
                        pi.send();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
 	        }
 	    } else {
 	        //check push on off
 	        boolean isPushOn = _pref.getBoolean("GZ_GZM_ENABLED", true);
		
            if (isPushOn)
                setNotification(context, msg);
 	    } // end if
	}
	
	/**
	 * Verify the md5checksum sent in the message
	 * 
	 * @param extras 
	 */
	private void verifyMD5Checksum(Bundle extras){
		// The checksum key itself and collapse_key are left out of the digest input; every other
		// extra is read with getString.
		Set<String> extrasKeySet = extras.keySet();
		
		// Make a map of the message keys/values excluding messages keys "adm_message_md5" and "collapse_key"
		Map<String, String> extrasHashMap = new HashMap<String, String>();
		for(String key : extrasKeySet ) {
			if (!key.equals("adm_message_md5") && !key.equals("collapse_key"))
				extrasHashMap.put(key, extras.getString(key));
		}
		
		ADMSampleMD5ChecksumCalculator checksumCalculator = new ADMSampleMD5ChecksumCalculator();
		// Calculate the checksum of the message
		String appMd5 = checksumCalculator.calculateChecksum(extrasHashMap);
		Log.e(TAG, "SampleADMMessageHandler:onMessage App md5: " + appMd5);
		String admMd5 = extras.getString("adm_message_md5");
		Log.e(TAG, "SampleADMMessageHandler:onMessage ADM md5: " + admMd5);
		if (!admMd5.trim().equals (appMd5.trim())) {
			Log.w(TAG,
							"SampleADMMessageHandler:onMessage MD5 checksum verification failure. Message received with errors");
		} 
	}
	
	/**
	 * Called when there is any error in registration.
	 * 
	 * @param reason
	 *            - the registration error
	 */
	@Override
	protected void onRegistrationError(String reason) {
		Log.e(TAG, "SampleADMMessageHandler:onRegistrationError " + reason);
	}

	/**
	 * Called when the message handler successfully registers with ADM
	 * 
	 * @param newRegistrationId
	 *            - returns an unique id against which message handler wants to
	 *            register.
	 */
	@Override
	protected void onRegistered(String newRegistrationId) {
		Log.e(TAG, "SampleADMMessageHandler:onRegistered");
		Log.e(TAG, newRegistrationId);
		
        // The token is stored through GzUtil before the server call, so it is kept even when
        // send2Server fails.
        GzUtil.setGCMToken(newRegistrationId);
        
		// Reports the new registration id to the server, which saves it locally under
		// registration_id only on a "0000" reply.
		send2Server(getApplicationContext(), newRegistrationId);
	}

	/**
	 * Called when the message handler successfully unregisters from ADM.
	 * 
	 * @param registrationId
	 *            - returns an unique id against which message handler wants to
	 *            unregister.
	 */
	@Override
	protected void onUnregistered(String registrationId) {
		Log.e(TAG, "SampleADMMessageHandler:onUnregistered");
		
		// Unregistration sends an empty registration id in the same request format; on a "0000"
		// reply the stored registration_id becomes empty too.
		send2Server(getApplicationContext(), "");
	}
	
	/**
	 * Derives a device id, encrypts a payload built from it and reg_id, sends it as part of the
	 * URL, and records reg_id under registration_id only when the whole response body equals
	 * RETURN_RESULT_OK.
	 */
	public void send2Server(Context context, String reg_id) {
        // send data to server
        _pref = GzPrefData.getGzPreference(getApplicationContext());
        
        HttpURLConnection       http            = null;
        OutputStream            outStream       = null;
        BufferedReader          bin             = null;
        ByteArrayOutputStream   bout            = null;
        String                  body            = "";
        String                  before_encrypt  = "";
        MCrypt                  mcrypt          = null;
        TelephonyManager        telMng          = null;
        String                  phoneNum        = "";
        String                  device_id       = "";
        String                  get_device_id   = "";
        
        telMng = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        phoneNum = telMng.getLine1Number(); 
        // A device id saved under GZ_GZM_DEVICEID takes precedence over every value derived from
        // the telephony service.
        get_device_id = _pref.getString("GZ_GZM_DEVICEID", null);
        
        if (get_device_id != null) {
            device_id = get_device_id;
        } else {
            // With a phone number, the id is the telephony device id, an underscore and the
            // number's digits only; for example "+1 555-0100" contributes "15550100".
            if (phoneNum != null && !phoneNum.equals("")) {
                // make device_id
            	device_id = telMng.getDeviceId() + "_" + phoneNum.replaceAll( "\\D", "" );  // remove all non[numeric characters]                  
            } else {
        		device_id = telMng.getDeviceId();
        		
                // Falls back to a UUID when the telephony device id is null or empty; prefixing
                // each value with "" turns a null into the text "null", so hashCode never throws.
                if (device_id == null || device_id.equals("")) {
                    final String tmDevice, tmSerial, androidId;
                    tmDevice = "" + telMng.getDeviceId();
                    tmSerial = "" + telMng.getSimSerialNumber();
                    androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),
                            android.provider.Settings.Secure.ANDROID_ID);

                    // The high 64 bits are the ANDROID_ID hash sign-extended; the low 64 bits put
                    // the device hash in the upper half and OR in the serial hash, which sets
                    // every upper bit when that hash is negative. Dashes are then stripped,
                    // leaving 32 hex digits.
                    UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
                    device_id = deviceUuid.toString();
                    device_id = device_id.replace("-", "");
                }
            }
        } // end if         
        
        // build the encrypted request parameters
        mcrypt = new MCrypt("AES/CBC/NoPadding");

        try {
            String applicationPackageName = GzAppData.getGzBasicData(context).getPackageName();
            
            String[] packageNameParts = applicationPackageName.split("\\.");
            before_encrypt = device_id + "::" + reg_id + "::" + packageNameParts[packageNameParts.length - 1] + "::"
                    + Locale.getDefault().toString().substring(0, 2) + "::" + context.getPackageManager().getPackageInfo(applicationPackageName, 0).versionName + "::"
                    + _pref.getString("GZ_TABLE_NAME", null);
            
            body = MCrypt.bytesToHex(mcrypt.encrypt(before_encrypt));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Both branches build the same payload: device id, registration id, full package name,
        // full locale string such as en_US and app version joined with "::", then Base64-encoded,
        // encrypted and hex-encoded; only the test branch logs the URL and the plain payload.
        if (GzUtil.isGCMTest) {
            String get_gcm_url = _pref.getString("GZ_GCM_URL", null);
            // ---------------------------------------------------------------------------------------------------------------------------------
            before_encrypt =    device_id 
                                + "::" 
                                + reg_id 
                                + "::" 
                                + GzAppData.getGzBasicData(context).getPackageName()
                                + "::" 
                                + Locale.getDefault().toString()
                                + "::" 
                                + GzAppData.getGzBasicData(context).getAppVersion();
            
            try {
                body = MCrypt.bytesToHex(mcrypt.encrypt(Base64.encode(before_encrypt.getBytes())));
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // The hex body is appended directly to the GZ_GCM_URL value, so that preference has to
            // end where the parameter value begins.
            urlStr = get_gcm_url + body;  
            GzUtil.ShowLogD("GCMReceiver", "full_url : " + urlStr);
            GzUtil.ShowLogD("GCMReceiver", "parameter : " + before_encrypt);
        }
        else {
            String get_gcm_url = _pref.getString("GZ_GCM_URL", null);
            
            // ---------------------------------------------------------------------------------------------------------------------------------
            try {
                before_encrypt =    device_id 
                                    + "::" 
                                    + reg_id 
                                    + "::" 
                                    + GzAppData.getGzBasicData(context).getPackageName()
                                    + "::" 
                                    + Locale.getDefault().toString()
                                    + "::" 
                                    + GzAppData.getGzBasicData(context).getAppVersion();
                
                body = MCrypt.bytesToHex(mcrypt.encrypt(Base64.encode(before_encrypt.getBytes()))) ;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // ---------------------------------------------------------------------------------------------------------------------------------
            
            urlStr = get_gcm_url + body;
        }
        
        try {
        	 URL url = null;
             
             try {
                 // If the URL cannot be parsed the method returns here; the finally block still
                 // runs but finds nothing open to close.
                 url = new URL(urlStr);
             }
             catch (Exception e) {
                 e.printStackTrace();
                 return;
             }
             
             http = (HttpURLConnection) url.openConnection();
             
             // This sets a process-wide system property, so it affects every later
             // HttpURLConnection in the application, not just this one.
             System.setProperty("http.keepAlive", "false");
             http.setAllowUserInteraction(true);
             http.setDefaultUseCaches(false);
             http.setDoInput(true);
             http.setDoOutput(true);
             http.setRequestMethod("GET");
             http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

             // body write
             outStream = http.getOutputStream();
             outStream.write(body.getBytes());
             outStream.flush();
             outStream.close();
             
             bin = new BufferedReader(new InputStreamReader(http.getInputStream()));
             bout = new ByteArrayOutputStream();

             int iBuff = -1;
             // Copies the reply character by character into bout, then decodes the collected bytes
             // as UTF-8.
             while ((iBuff = bin.read()) != -1) {
                 bout.write(iBuff);
             } // end while

             bout.flush();

             byte[] bResult = bout.toByteArray();
             String result = new String(bResult, "utf-8");
             
             if (GzUtil.isGCMTest) {
                 GzUtil.ShowLogD("GCMReceiver", "result : " + result);
             }
             
             // Only an exact match with "0000", with no trailing whitespace or newline, saves
             // reg_id; any other reply or any exception leaves the stored registration_id
             // unchanged.
             if(result.equals(RETURN_RESULT_OK)) {
                 _pref.putString("registration_id", reg_id);
             }
        }
         catch (Exception e) {
             e.printStackTrace();
         }
         finally {
             // Each resource is checked for null because an early failure can leave later ones
             // unopened.
             try {
                 if (outStream != null)
                     outStream.close();
                 if (bout != null)
                     bout.close();
                 if (bin != null)
                     bin.close();
                 if (http != null)
                     http.disconnect();
             }
             catch (Exception e) {
                 e.printStackTrace();
             }
         }
    }
	
	/*****************************************************************
     * Set the notification
     * ************************************************************** */
    public void setNotification(Context context, String msg) {
        // make notification
        NotificationManager notiManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        
    	// The icon is the drawable named by GZ_ICON_NAME (default "icon"), and the title is the
    	// app_name string resource.
    	int icon_id = GzAppData.getGzBasicData(context).getResId(_pref.getString("GZ_ICON_NAME", "icon"), "drawable");
    	
    	GzUtil.ShowLogD("test", icon_id + "");
        
        Intent intent = new Intent();
        // Tapping opens the activity named by GZ_MAIN_CLASS in the host package; request code 0
        // with FLAG_UPDATE_CURRENT means every notification reuses one PendingIntent.
        intent.setComponent(new ComponentName(GzAppData.getGzBasicData(context).getPackageName(), _pref.getString("GZ_MAIN_CLASS", null)));
        final PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        
        int app_name_id = GzAppData.getGzBasicData(context).getResId("app_name", "string");
        Notification notification = new Notification(icon_id, msg, System.currentTimeMillis());
        
        notification.defaults |= Notification.DEFAULT_SOUND;  // add Sound
        notification.flags |= Notification.FLAG_AUTO_CANCEL;  // auto cancel
        
        // vibrate 
        boolean isVibrate = _pref.getBoolean("GZ_GCM_VIBRATE", true);
        
        if(isVibrate) {
            // Pattern in milliseconds: wait 0, vibrate 200, pause 200, vibrate 200; vibration is
            // on unless GZ_GCM_VIBRATE is false.
            long[] ls = {0, 200, 200, 200};
            
            notification.vibrate = (ls);
        }
        
        CharSequence contentTitle = context.getString(app_name_id);  // title
        
        notification.setLatestEventInfo(context, contentTitle, msg, pi);

        notiManager.notify(NOTI_ID, notification);
    } // end setNotification()
    
    /**
     * Same as the one-argument form but with a caller-supplied title; on Honeycomb and later the
     * notification is built by onSetLargeIcon instead.
     */
    public void setNotification(Context context, String title, String msg) {
        // make notification
        NotificationManager notiManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        
    	int icon_id = GzAppData.getGzBasicData(context).getResId(_pref.getString("GZ_ICON_NAME", "icon"), "drawable");
    	
    	GzUtil.ShowLogD("test", icon_id + "");
    	
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(GzAppData.getGzBasicData(context).getPackageName(), _pref.getString("GZ_MAIN_CLASS", null)));
        final PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        
        int app_name_id = GzAppData.getGzBasicData(context).getResId("app_name", "string");
        Notification notification = null;
        
        // The version check keeps Notification.Builder, which needs API 11, off older devices;
        // those use the constructor path with the same sound, auto-cancel and vibration settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {  // API8:FROYO, API9:GINGERBREAD, API11:HONEYCOMB, API14:ICE_CREAM_SANDWICH, API15:ICE_CREAM_SANDWICH_MR1, API16:JELLY_BEAN
            // onSetLargeIcon returns null when any builder step throws.
            notification = onSetLargeIcon(context, icon_id, title, msg, pi);
        }
        else {
            notification = new Notification(icon_id, msg, System.currentTimeMillis());
            
            notification.defaults |= Notification.DEFAULT_SOUND;  // add Sound
            notification.flags |= Notification.FLAG_AUTO_CANCEL;  // auto cancel
            
            // vibrate 
            boolean isVibrate = _pref.getBoolean("GZ_GCM_VIBRATE", true);
            
            if (isVibrate) {
                long[] ls = {0, 200, 200, 200};
                
                notification.vibrate = (ls);
            } // end if
            
            CharSequence contentTitle = title;  // title
            
            notification.setLatestEventInfo(context, contentTitle, msg, pi);
        }

        notiManager.notify(NOTI_ID, notification);
    } // end setNotification()
    
    /**
     * Builds a notification whose ticker and title are the same text and whose small and large
     * icons come from one drawable; the large icon needs that drawable to be a BitmapDrawable,
     * otherwise the cast throws and null is returned.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private Notification onSetLargeIcon(Context context, int resId, String notificationTitle, String notificationText, PendingIntent pendingIntent) {
        Notification.Builder builder = null;
        Notification notification = null;
        
        try {
            builder = new Notification.Builder(context);
            
            builder.setTicker(notificationTitle);
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(true);
            builder.setDefaults(Notification.DEFAULT_SOUND);
            builder.setSmallIcon(resId);
            builder.setLargeIcon(((BitmapDrawable)context.getResources().getDrawable(resId)).getBitmap());
            builder.setContentTitle(notificationTitle);
            builder.setContentText(notificationText);            
            builder.setContentIntent(pendingIntent);
            
            boolean isVibrate = _pref.getBoolean("GZ_GCM_VIBRATE", true);
            
            if(isVibrate)
                builder.setVibrate(new long[] { 0, 200, 200, 200 });
            
            // getNotification is the builder's finishing call available from API 11, matching the
            // TargetApi level above.
            notification = builder.getNotification();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        return notification;
    } // end onSetLargeIcon

}
