/*
 * Drives InAppActivityMK with the test answering the store's purchase screen: unpaid, the activity
 * finishes with 257 and an error message; paid, with 256, the store's answer intent and the SKU no
 * longer owned; a SKU already owned can be bought again; and sendData with two parameters brings
 * the error dialog.
 */
package com.obvono.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InAppActivityMKTest {
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the purchase and answers the store's purchase screen as the host. */
    private static ShadowActivity buy(String sku) {
        InAppActivityMK activity = Robolectric.buildActivity(InAppActivityMK.class,
                new Intent().putExtra("type", "Item").putExtra("sendData", sku)).setup().get();
        idle();
        ShadowActivity shadow = shadowOf(activity);
        // The next screen the activity started for result must carry the SKU as extra sku.
        ShadowActivity.IntentForResult screen = shadow.getNextStartedActivityForResult();
        assertEquals(sku, screen.intent.getStringExtra("sku"));
        // Answering RESULT_OK with a store extra takes the place of the user finishing that
        // screen; the paid test checks the extra comes back.
        shadow.receiveResult(screen.intent, Activity.RESULT_OK, new Intent().putExtra("store", "answer"));
        idle();
        assertTrue(activity.isFinishing());
        return shadow;
    }

    private static boolean owned(String sku) {
        boolean[] owned = new boolean[1];
        // queryInventoryAsync answers on the main looper, so idle runs the callback before
        // owned[0] is read; the one-element array is how the lambda hands its answer out.
        new IabHelper(null, null).queryInventoryAsync((result, inventory) -> owned[0] = inventory.hasPurchase(sku));
        idle();
        return owned[0];
    }

    @Test
    public void purchaseFailsUnpaid() {
        ShadowActivity unpaid = buy("chips_100");
        assertEquals(257, unpaid.getResultCode());
        assertNotNull(unpaid.getResultIntent().getStringExtra("ErrorMsg"));
    }

    @Test
    public void paidPurchaseIsConsumed() {
        IabHelper.setPurchasesPaid(true);
        ShadowActivity paid = buy("chips_100");
        assertEquals(256, paid.getResultCode());
        assertEquals("answer", paid.getResultIntent().getStringExtra("store"));
        // The SKU is no longer owned, so the paid purchase was consumed.
        assertFalse(owned("chips_100"));
    }

    @Test
    public void ownedSkuIsConsumedBeforeItIsBoughtAgain() {
        IabHelper.setPurchasesPaid(true);
        IabHelper helper = new IabHelper(null, null);
        // Buying chips_500 straight through IabHelper, with request code 1 sent back to
        // handleActivityResult, leaves it owned before the activity buys it.
        helper.launchPurchaseFlow(Robolectric.buildActivity(Activity.class).get(), "chips_500", 1, (result, purchase) -> { });
        helper.handleActivityResult(1, Activity.RESULT_OK, null);
        assertTrue(owned("chips_500"));

        // The activity still reports 256 for a SKU that was already owned.
        assertEquals(256, buy("chips_500").getResultCode());
    }

    @Test
    public void moreThanOneParameterShowsTheErrorDialog() {
        Robolectric.buildActivity(InAppActivityMK.class,
                new Intent().putExtra("type", "Item").putExtra("sendData", "chips`100")).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Payment method param error", shadowOf(dialog).getMessage().toString());
    }
}
