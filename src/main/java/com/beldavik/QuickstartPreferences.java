/*
 * Holds string constants shared across the app. NOTIFICATION_MESSAGE is read as a
 * shared-preference key, and REGISTRATION_COMPLETE is used as a local broadcast action.
 */
package com.beldavik;

public class QuickstartPreferences {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String NOTIFICATION_ON = "notifictionOn";
    public static final String NOTIFICATION_MESSAGE = "notifictionMessage";
    public static final String ALARM_RECEIVED = "alarmReceived";
    public static final String ALARM_TIME = "alarmTime";
}
