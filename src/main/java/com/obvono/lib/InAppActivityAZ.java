/*
 * Launches an Amazon Appstore purchase for one SKU taken from the launching intent and returns the
 * outcome to the caller as an activity result. onCreate registers a PurchasingListener, parses the
 * "sendData" extra, checks that it holds exactly one field and calls PurchasingService.purchase.
 * The listener's onPurchaseResponse maps the response status to result code 256 with user, receipt
 * and SKU extras, or to 258 with ErrorMsg and ErrorType extras, then finishes the activity.
 * onResume also requests user data and purchase updates each time the activity resumes.
 */
package com.obvono.lib;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.obvono.lib.controls.GzBaseActivity;
import com.obvono.lib.exceptions.GzMisMatchParameterException;
import com.obvono.lib.utils.GzUtil;

import java.util.Map;

public class InAppActivityAZ extends GzBaseActivity {
	/**
	 * SKU to buy, filled from the first sendData field in onCreate just before the purchase call.
	 */
	private String mPID = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout main_layout = new LinearLayout(this);
		this.setContentView(main_layout);

		// The listener is registered before the purchase request below so that the purchase
		// response has a callback to reach.
		PurchasingService.registerListener(this.getApplicationContext(),
				new PurchasingListener() {

					@Override
					public void onUserDataResponse(
							final UserDataResponse response) {
						final UserDataResponse.RequestStatus status = response
								.getRequestStatus();

						switch (status) {
						case SUCCESSFUL:
							break;
						case FAILED:
							break;
						}
					}

					@Override
					public void onProductDataResponse(
							final ProductDataResponse response) {
						final ProductDataResponse.RequestStatus status = response
								.getRequestStatus();

						switch (status) {
						case SUCCESSFUL:
							final Map<String, Product> products = response
									.getProductData();

							for (final String key : products.keySet()) {
								final Product product = products.get(key);
							}
							break;
						case FAILED:
							break;
						}
					}

					@Override
					public void onPurchaseUpdatesResponse(
							final PurchaseUpdatesResponse response) {
						final PurchaseUpdatesResponse.RequestStatus status = response
								.getRequestStatus();

						switch (status) {
						case SUCCESSFUL:
							for (final Receipt receipt : response.getReceipts()) {
							}
							// hasMore means the receipts arrive in pages, so the next page is
							// requested with reset false and comes back through this same
							// callback.
							if (response.hasMore()) {
								PurchasingService.getPurchaseUpdates(false);
							}
							break;

						case FAILED:
							break;
						}
					}

					@Override
					public void onPurchaseResponse(
							final PurchaseResponse response) {
						final String userId = response.getUserData()
								.getUserId();
						final PurchaseResponse.RequestStatus status = response
								.getRequestStatus();
						// One result intent is shared by every branch; the default branch sets no
						// result, yet the activity still finishes below.
						Intent resultIntent = new Intent();

						// SUCCESSFUL gives 256; ALREADY_PURCHASED gives 258 with ErrorType 1,
						// INVALID_SKU 258 with 2, and FAILED or NOT_SUPPORTED 258 with 3.
						switch (status) {
						case SUCCESSFUL:
							final Receipt receipt = response.getReceipt();
							resultIntent.putExtra("userId", userId);
							resultIntent.putExtra("orderId",
									receipt.getReceiptId());
							resultIntent.putExtra("productId", receipt.getSku());
							InAppActivityAZ.this.setResult(
									256, resultIntent);
							break;
						case ALREADY_PURCHASED:
							GzUtil.ShowLogD("InAppActivityAZ",
									"Already purchased");
							resultIntent.putExtra("ErrorMsg",
									"Already purchased");
							resultIntent.putExtra("ErrorType",
									1);
							InAppActivityAZ.this
									.setResult(258,
											resultIntent);
							break;
						case INVALID_SKU:
							GzUtil.ShowLogD("InAppActivityAZ", "Invalid sku");
							resultIntent.putExtra("ErrorMsg", "Invalid sku");
							resultIntent.putExtra("ErrorType",
									2);
							InAppActivityAZ.this
									.setResult(258,
											resultIntent);
							break;
						case FAILED:
						case NOT_SUPPORTED:
							GzUtil.ShowLogD("InAppActivityAZ", "Failed purchase");
							resultIntent.putExtra("ErrorMsg",
									"Failed purchase");
							resultIntent.putExtra("ErrorType",
									3);
							InAppActivityAZ.this
									.setResult(258,
											resultIntent);
							break;
						default:
							break;
						}
						// Runs for every status, so the caller gets whatever result was set above.
						finish();
					}
				});

		Intent intent = this.getIntent();
		String strSendData = intent.getStringExtra("sendData");
		// Fields are separated by backticks; for example "sku1" gives one element and passes,
		// while "a`b" gives two and is rejected by checkParams.
		String[] settingData = strSendData.split("`");

		try {
			checkParams(settingData);

			mPID = settingData[0];

			PurchasingService.purchase(mPID);

		} catch (GzMisMatchParameterException e) {
			// A wrong field count is shown through GzUtil.showFinishDlg with the exception
			// message; any other exception prints its trace and finishes without setting a result.
			GzUtil.showFinishDlg(this, "Error", e.getMessage(), true);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		GzUtil.ShowLogD("InAppActivityAZ", "onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, including the first one after onCreate, so user data and purchase
		// updates are queried again each time.
		PurchasingService.getUserData();
		PurchasingService.getPurchaseUpdates(false);

		GzUtil.ShowLogD("InAppActivityAZ", "onResume");
	}

	@Override
	protected void onStop() {
		super.onStop();
		GzUtil.ShowLogD("InAppActivityAZ", "onStop");
	}

	@Override
	protected void onDestroy() {
		GzUtil.ShowLogD("InAppActivityAZ", "onDestory");
		super.onDestroy();
	}

	private void checkParams(String param[])
			throws GzMisMatchParameterException {
		// The condition is true for any length other than one, so exactly one field is required.
		if (param.length < 1 || param.length > 1) {
			throw new GzMisMatchParameterException("Payment method param error");
		}
	}
}
