/*
 * Stand-in for Google Play billing: the in-app billing helper that talks to the Play Store's
 * billing service, which is not rebuilt. Only the members InAppActivityMK calls.
 */
package com.obvono.lib;

public class IabException extends Exception {
    public IabException(String message) {
        super(message);
    }
}
