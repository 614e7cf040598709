/*
 * Stand-in for Base64 of Google's Play licensing library, which no registry serves as a jar:
 * only encode, handing on to java.util.Base64.
 */
package com.google.android.vending.licensing.util;

public class Base64 {
    /** The standard, padded Base64 text of the bytes. */
    public static String encode(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }
}
