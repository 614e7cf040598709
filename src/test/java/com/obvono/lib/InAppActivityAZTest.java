/*
 * Checks the result InAppActivityAZ finishes with for the product in sendData: code 258 with
 * ErrorType 3 and "Failed purchase" when the purchasing service answers unpaid, 256 with
 * productId, userId and orderId after payNextPurchase, and an error dialog that finishes the
 * activity when sendData holds more than one parameter.
 */
package com.obvono.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.amazon.device.iap.PurchasingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InAppActivityAZTest {
    private InAppActivityAZ buy(String sendData) {
        InAppActivityAZ activity = Robolectric.buildActivity(InAppActivityAZ.class,
                new Intent().putExtra("sendData", sendData)).setup().get();
        // The purchasing service posts its answers to the main looper, so idling it runs the
        // purchase to its end before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void purchaseFailsUnpaidAndSucceedsWhenPaid() {
        InAppActivityAZ unpaid = buy("chips_100");
        assertTrue(unpaid.isFinishing());
        ShadowActivity shadow = shadowOf(unpaid);
        assertEquals(258, shadow.getResultCode());
        assertEquals(3, shadow.getResultIntent().getIntExtra("ErrorType", 0));
        assertEquals("Failed purchase", shadow.getResultIntent().getStringExtra("ErrorMsg"));

        // purchase clears the paid flag, so payNextPurchase pays only the buy that follows.
        PurchasingService.payNextPurchase();
        InAppActivityAZ paid = buy("chips_100");
        assertTrue(paid.isFinishing());
        assertEquals(256, shadowOf(paid).getResultCode());
        Intent result = shadowOf(paid).getResultIntent();
        assertEquals("chips_100", result.getStringExtra("productId"));
        assertNotNull(result.getStringExtra("userId"));
        assertNotNull(result.getStringExtra("orderId"));
    }

    @Test
    public void moreThanOneParameterShowsTheErrorDialog() {
        // The backquote splits sendData into two parameters, one more than the activity accepts.
        InAppActivityAZ activity = buy("chips`100");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Payment method param error", shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's button handling run before the finishing check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
