/*
 * Background service that handles billing intents one at a time off the main thread and reports
 * each outcome as a local broadcast. onHandleIntent routes by action: a nonce request fetches a
 * nonce from the server, a verify request sends the purchase signature and signed data for
 * checking, and a report request only logs a warning. Each result broadcast copies the incoming
 * extras and sets a CALLBACK action, adding the nonce or the verify response when there is one.
 */
package de.obviza.vtrainer.billing;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.GsonBuilder;

import de.obviza.db.user.entity.RequestTask;
import de.obviza.sync.android.shared.purchase.AndroidPurchaseDTO;
import de.obviza.sync.request.GenerateNonceRequestResponseStrategy;
import de.obviza.sync.request.VerifySignedDataRequestResponseStrategy;
import de.obviza.util.HTTPUtils;
import de.obviza.util.Log;
import de.obviza.vtrainer.billing.util.Purchase;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Billing extends IntentService {

	public static final String TAG = "Billing";
	public static final String PACKAGE_NAME = "de.obviza.freeversion.beta.";

	public static final String ACTION_GET_NONCE = PACKAGE_NAME + "GET_NONCE";
	public static final String ACTION_SEND_REPORT = PACKAGE_NAME + "SEND_REPORT";
	public static final String ACTION_VERIFY_PURCHASE = PACKAGE_NAME + "VERIFY_PURCHASE";

	public static final String EXTRA_STORE_ITEM_ENTITY = "store_item_entity";
	public static final String EXTRA_NONCE = "nonce";
	public static final String EXTRA_VERIFY_RESPONSE = "verify_response";
	public static final String EXTRA_PURCHASE = "purchase";

	public static final String CALLBACK_GET_NONCE_SUCCEEDED = PACKAGE_NAME + "GET_NONCE_SUCCEEDED";
	public static final String CALLBACK_GET_NONCE_FAILED = PACKAGE_NAME + "GET_NONCE_FAILED";
	public static final String CALLBACK_SEND_REPORT_SUCCEEDED = PACKAGE_NAME + "SEND_REPORT_SUCCEEDED";
	public static final String CALLBACK_VERIFY_PURCHASE_SUCCEEDED = PACKAGE_NAME + "VERIFY_PURCHASE_SUCCEEDED";
	public static final String CALLBACK_VERIFY_PURCHASE_FAILED = PACKAGE_NAME + "VERIFY_PURCHASE_FAILED";

	public Billing() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Unknown actions are ignored and send no broadcast.
		if (ACTION_GET_NONCE.equals(intent.getAction())) {
			getNonce(intent.getExtras());
		} else if (ACTION_VERIFY_PURCHASE.equals(intent.getAction())) {
			verifyPurchase(intent.getExtras());
		} else if (ACTION_SEND_REPORT.equals(intent.getAction())) {
			Log.w(TAG, "Send report. Something better is needed than sending e-mail");
		}
	}

	private void getNonce(Bundle extras) {
		String nonce = null;
		RequestTask requestTask = new RequestTask();

		GenerateNonceRequestResponseStrategy nonceStrategy = new GenerateNonceRequestResponseStrategy(requestTask);
		// Any exception while requesting or reading leaves nonce null, which the check below
		// reports as failure.
		try {
			InputStream nonceResponse = nonceStrategy.doRequest();
			nonce = IOUtils.toString(nonceResponse, "UTF-8");
		} catch (Exception e) {
		}

		// The caller's extras travel back with the result.
		Intent localIntent = new Intent().putExtras(extras);

		if (TextUtils.isEmpty(nonce)) {
			localIntent = localIntent.setAction(CALLBACK_GET_NONCE_FAILED);
		} else {
			localIntent = localIntent.setAction(CALLBACK_GET_NONCE_SUCCEEDED).putExtra(EXTRA_NONCE, nonce);
		}
		LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
	}

	private void verifyPurchase(Bundle extras) {
		Purchase purchase = extras.getParcelable(EXTRA_PURCHASE);

		AndroidPurchaseDTO purchaseDTO = new AndroidPurchaseDTO();
		purchaseDTO.setSignature(purchase.getSignature());

		Intent localIntent = new Intent().putExtras(extras);
		try {
			// Signed data has the form {"nonce": payload, "orders": [purchase json]}; a developer
			// payload of "42" yields a nonce of 42, while a non-numeric payload throws and ends in
			// the failed broadcast.
			String signedData = new JSONObject().put("nonce", Long.parseLong(purchase.getDeveloperPayload())).put(
					"orders", new JSONArray().put(new JSONObject(purchase.getModifiedJson()))).toString();
			Log.d(getClass().getSimpleName(), "sd length = " + signedData.length());
			purchaseDTO.setSignedData(signedData);
			// The DTO holding the signature and signed data is serialised by Gson and sent as the
			// request body.
			String json = new GsonBuilder().create().toJson(purchaseDTO);
			Log.d(getClass().getSimpleName(), "json bodyText length = " + json.length());
			RequestTask t = new RequestTask();
			t.setExtraBodyText(json);
			VerifySignedDataRequestResponseStrategy strategy = new VerifySignedDataRequestResponseStrategy(t);
			String response = strategy.request();
			Log.d(getClass().getSimpleName(), "verify response " + response);
			// On an empty response, success depends only on whether the book could be added
			// directly; a non-empty response counts as success and is passed on in
			// EXTRA_VERIFY_RESPONSE.
			if (TextUtils.isEmpty(response)) {
				// no verification response: add the book without it
				if (HTTPUtils.addBookDirectly(this, purchase)) {
					localIntent = localIntent.setAction(CALLBACK_VERIFY_PURCHASE_SUCCEEDED);
				} else {
					localIntent = localIntent.setAction(CALLBACK_VERIFY_PURCHASE_FAILED);
				}
			} else {
				localIntent = localIntent.putExtra(EXTRA_VERIFY_RESPONSE, response).setAction(
						CALLBACK_VERIFY_PURCHASE_SUCCEEDED);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Exceptions from parsing, serialising or the request end in the failed callback
			// instead of escaping the service.
			localIntent = localIntent.setAction(CALLBACK_VERIFY_PURCHASE_FAILED);
		}
		LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
	}
}
