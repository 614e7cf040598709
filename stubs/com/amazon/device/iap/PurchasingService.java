/*
 * Stand-in for the Amazon Appstore's in-app purchasing, whose calls only the Appstore app on a
 * device answers. Only the members this project calls.
 */
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Answers later on the main thread, as the service does. It answers unpaid: a purchase fails
 * unless a test called payNextPurchase() first.
 */
public final class PurchasingService {
    private static final UserData USER = new UserData("stand-in-user");
    private static final List<Receipt> receipts = new ArrayList<>();
    private static PurchasingListener listener;
    private static boolean nextPurchasePaid;

    private PurchasingService() {
    }

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    /** For a test only: the next purchase succeeds. */
    public static void payNextPurchase() {
        nextPurchasePaid = true;
    }

    public static void purchase(String sku) {
        Receipt receipt = null;
        if (nextPurchasePaid) {
            receipt = new Receipt(UUID.randomUUID().toString(), sku);
            receipts.add(receipt);
        }
        PurchaseResponse response = new PurchaseResponse(USER, receipt == null
                ? PurchaseResponse.RequestStatus.FAILED : PurchaseResponse.RequestStatus.SUCCESSFUL, receipt);
        nextPurchasePaid = false;
        answer(() -> listener.onPurchaseResponse(response));
    }

    public static void getUserData() {
        answer(() -> listener.onUserDataResponse(new UserDataResponse(UserDataResponse.RequestStatus.SUCCESSFUL)));
    }

    public static void getPurchaseUpdates(boolean reset) {
        PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(
                PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, new ArrayList<>(receipts), false);
        answer(() -> listener.onPurchaseUpdatesResponse(response));
    }

    private static void answer(Runnable call) {
        new Handler(Looper.getMainLooper()).post(call);
    }
}
