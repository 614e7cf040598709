/*
 * Stand-in for Google Play billing: the in-app billing helper that talks to the Play Store's
 * billing service, which is not rebuilt. Only the members InAppActivityMK calls.
 */
package com.obvono.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers unpaid: a purchase fails with a message unless a test called setPurchasesPaid(true).
 * A purchase made owns its sku until it is consumed, and an owned sku can't be bought again.
 */
public class IabHelper {
    /** The store's purchase screen, which the host answers as Play's screen would on a device. */
    public static final String ACTION_PURCHASE = "com.obvono.lib.iab.PURCHASE";

    private static final Map<String, Purchase> owned = new HashMap<>();
    private static boolean purchasesPaid;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;
    private int purchaseRequestCode = -1;
    private String purchaseSku;
    private OnIabPurchaseFinishedListener purchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For a test only. */
    public static void setPurchasesPaid(boolean paid) {
        purchasesPaid = paid;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory(owned);
        handler.post(() -> listener.onQueryInventoryFinished(new IabResult(true, "Inventory refreshed."), inventory));
    }

    public void consume(Purchase purchase) throws IabException {
        if (owned.remove(purchase.sku) == null)
            throw new IabException("Item not owned: " + purchase.sku);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        handler.post(() -> {
            IabResult result = new IabResult(true, "Successful consume of sku " + purchase.sku);
            try {
                consume(purchase);
            } catch (IabException e) {
                result = new IabResult(false, e.getMessage());
            }
            listener.onConsumeFinished(purchase, result);
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        purchaseRequestCode = requestCode;
        purchaseSku = sku;
        purchaseListener = listener;
        act.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku), requestCode);
    }

    /** Takes the answer to its own purchase request and returns true; false for any other. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != purchaseRequestCode)
            return false;
        purchaseRequestCode = -1;

        IabResult result;
        Purchase purchase = null;
        if (resultCode != Activity.RESULT_OK)
            result = new IabResult(false, "User canceled.");
        else if (owned.containsKey(purchaseSku))
            result = new IabResult(false, "Item already owned.");
        else if (!purchasesPaid)
            result = new IabResult(false, "Purchase failed: not paid.");
        else {
            purchase = new Purchase(purchaseSku);
            owned.put(purchaseSku, purchase);
            result = new IabResult(true, "Success.");
        }
        if (debugLogging)
            Log.d("IabHelper", purchaseSku + ": " + result.mMessage);
        purchaseListener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    public void dispose() {
        purchaseListener = null;
    }
}
