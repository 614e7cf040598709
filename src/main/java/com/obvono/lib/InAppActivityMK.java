/*
 * Runs a Google Play in-app billing purchase through IabHelper for one product id taken from the
 * launching intent, consuming the item so it can be bought again. onCreate creates the helper and,
 * unless the "type" extra is "PurchasedList", starts setup; a successful setup queries the
 * inventory, which consumes any owned copy and then launches the purchase flow. onActivityResult
 * hands the purchase result to the helper, stores the returned intent in mIntent and returns code
 * 257 on a purchase error. A successful purchase is consumed asynchronously, and the consume
 * callback returns 256 or 258 through mIntent and finishes.
 */
package com.obvono.lib;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.obvono.lib.controls.GzBaseActivity;
import com.obvono.lib.exceptions.GzMisMatchParameterException;
import com.obvono.lib.utils.GzUtil;

public class InAppActivityMK extends GzBaseActivity {
	IabHelper mHelper;

	/**
	 * The same code is passed to launchPurchaseFlow and compared in onActivityResult, so both must
	 * use this constant.
	 */
	static final int RC_REQUEST = 10001; // 내 구매 요청을 위해 선택한 임의의 번호
	private String mPID = "";
	/**
	 * Data intent from the purchase flow, set in onActivityResult; the consume callback sets a
	 * result only when it is non-null.
	 */
	private Intent mIntent = null;
	boolean isRestore = false;
	/**
	 * Set by the purchase callback and read in onActivityResult to choose the error result.
	 */
	boolean mIsPurchaseError = false;
	private String mPurchaseErrorMsg = null;

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {

			if (result.isFailure()) {
				// nothing is done on failure
			} else {
				// an already owned item is consumed before buying it again
				if (inventory.hasPurchase(mPID)) {
					try {
						// consume runs synchronously and can throw IabException; if it throws, the
						// purchase flow is not launched and the activity stays open with no result
						// set.
						mHelper.consume(inventory.getPurchase(mPID));
						//소진 후 재결재 처리
						mHelper.launchPurchaseFlow(InAppActivityMK.this, mPID,
								RC_REQUEST, mPurchaseFinishedListener);
					} catch (IabException e) {
						e.printStackTrace();
					}
				} else {
					mHelper.launchPurchaseFlow(InAppActivityMK.this, mPID,
							RC_REQUEST, mPurchaseFinishedListener);
				}
			}
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// Failure only records the flag and message; setting the result and finishing are left
			// to onActivityResult.
			if (result.isFailure()) {
				mIsPurchaseError = true;
				mPurchaseErrorMsg = result.mMessage;
			} else {
				//소진 후 결과 처리
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
		}
	};

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			if (result.isSuccess()) {
				GzUtil.ShowLogD("InAppActivityMK", "success");

				// On success the purchase flow's data intent is returned with code 256; if mIntent
				// is null, no result is set.
				if (mIntent != null)
					InAppActivityMK.this.setResult(256,
							mIntent);

				finish();
			} else {
				// handle error
				GzUtil.ShowLogD("InAppActivityMK", "error");

				if (mIntent != null) {
					mIntent.putExtra("ErrorMsg", result.mMessage);
					InAppActivityMK.this.setResult(258,
							mIntent);
				}

				finish();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String base64EncodedPublicKey = GzUtil.getGooglePlayPublicKey();
		mHelper = new IabHelper(this, base64EncodedPublicKey);
		mHelper.enableDebugLogging(true);

		// For "PurchasedList" only the helper is created; no layout, setup or purchase follows.
		if (!this.getIntent().getStringExtra("type").equals("PurchasedList")) {
			LinearLayout main_layout = new LinearLayout(this);
			this.setContentView(main_layout);

			Intent intent = this.getIntent();
			String strSendData = intent.getStringExtra("sendData");
			String[] settingData = strSendData.split("`");

			try {
				checkParams(settingData);

				mPID = settingData[0];
				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					public void onIabSetupFinished(IabResult result) {
						if (result.isSuccess()) {
							mHelper.queryInventoryAsync(mGotInventoryListener);
						}
					}
				});
			} catch (GzMisMatchParameterException e) {
				GzUtil.showFinishDlg(this, "Error", e.getMessage(), true);
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		GzUtil.ShowLogD("InAppActivityMK", "onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		GzUtil.ShowLogD("InAppActivityMK", "onStop");
	}

	@Override
	protected void onDestroy() {
		if (mHelper != null)
			mHelper.dispose();
		// The helper is disposed and nulled so it is not used again after destroy.
		mHelper = null;

		GzUtil.ShowLogD("InAppActivityMK", "onDestory");
		super.onDestroy();
	}

	private void checkParams(String param[])
			throws GzMisMatchParameterException {
		// The condition is true for any length other than one, so exactly one field is required.
		if (param.length < 1 || param.length > 1) {
			throw new GzMisMatchParameterException("Payment method param error");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			if (requestCode == RC_REQUEST) {
				GzUtil.ShowLogD("InAppActivityMK", "ActivityResult");

				// The data is stored before the error check so the consume callback, which
				// finishes later, can attach its result to it.
				mIntent = data;

				// The error path returns 257 and finishes here; on success nothing happens yet and
				// the consume callback sets the result.
				if (mIsPurchaseError) {
					InAppActivityMK.this.setResult(257,
							mIntent);
					if (mIntent != null)
						mIntent.putExtra("ErrorMsg", mPurchaseErrorMsg);
					finish();
				}
			}
		}
	}
}
