/*
 * Stand-in for Google Play billing: the in-app billing helper that talks to the Play Store's
 * billing service, which is not rebuilt. Only the members InAppActivityMK calls.
 */
package com.obvono.lib;

public class IabResult {
    private final boolean success;
    String mMessage;

    public IabResult(boolean success, String message) {
        this.success = success;
        mMessage = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailure() {
        return !success;
    }
}
