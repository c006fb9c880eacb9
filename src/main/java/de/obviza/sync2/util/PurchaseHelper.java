/*
 * Runs Google Play in-app billing purchases through an IabHelper that each purchase call creates
 * afresh and keeps in a field for getIabHelper. Each flow starts billing setup and launches the
 * purchase only when setup succeeds. A successful purchase goes to ShopService: directly for
 * one-time items in purchase, and through a started ShopService_ intent for subscriptions in
 * purchaseSyncRole. After a successful subscription result, getUserExpirationDate refreshes the
 * stored trial flag and expiration date from the server in the background.
 */
package de.obviza.sync2.util;

import android.os.RemoteException;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.premium.model.PremiumExpiration;
import de.obviza.sync2.ui.shop.ShopService;
import de.obviza.sync2.ui.shop.ShopService_;
import de.obviza.sync2.util.event.FirebaseEventHelper;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;
import de.obviza.vtrainer.billing.util.IabHelper;
import de.obviza.vtrainer.billing.util.IabResult;
import de.obviza.vtrainer.billing.util.Inventory;
import de.obviza.vtrainer.billing.util.Purchase;

import org.json.JSONException;

public class PurchaseHelper {

	/**
	 * Replaced on every purchase or purchaseSyncRole call, so getIabHelper returns the helper of
	 * the latest flow, or null before any.
	 */
	private IabHelper iabHelper;

	public IabHelper getIabHelper() {
		return iabHelper;
	}

	/**
	 * Request code of the one-time purchase flow launched in purchase.
	 */
	public static final int PURCHASE_REQUEST_CODE = 1002;

	/**
	 * Used to identify requests for buying a cloud space. Keep it different with any other purchase actions RC
	 * in activity where this id is used.
	 */
	public static final int RC_PURCHASE_CLOUD = 10001;


	/**
	 * Public and mutable; filled once by the static block below with a Double price for each
	 * product id.
	 */
	public static final ArrayMap<String, Double> PREMIUM_MAP = new ArrayMap<>();

	static {
		PREMIUM_MAP.put("de.obviza.inapp.sync.2017.12", 23.88);
		PREMIUM_MAP.put("de.obviza.inapp.sync.android.2017.12", 23.88);
		PREMIUM_MAP.put("de.obviza.inapp.sync.android.2017.3", 7.49);
		PREMIUM_MAP.put("de.obviza.inapp.sync.2019.12.2699", 26.99);
		PREMIUM_MAP.put("de.obviza.package.gold.2019.3299.12", 32.99);
	}

	/**
	 * Flow for in-app buying google products.
	 *
	 * @param sku           buying product id.
	 * @param payLoad
	 * @param activity
	 */
	public void purchase(final String sku, final String payLoad, final BaseSync2Activity activity) {
		iabHelper = new IabHelper(activity, activity.getString(R.string.base64EncodedPublicKey));
		iabHelper.enableDebugLogging(ApplicationTrainer.isDebuggable());

		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (result.isFailure()) {
					Toast.makeText(activity, R.string.book_purchase_failed_please_try_again_later, Toast.LENGTH_SHORT)
							.show();
					return;
				}

				// A null sku ends the flow after setup without launching a purchase, and the
				// progress dialog is hidden.
				if (sku == null) {
					activity.hideProgressDialog();
					return;
				}

				iabHelper.launchPurchaseFlow(activity, sku, PURCHASE_REQUEST_CODE,
						new IabHelper.OnIabPurchaseFinishedListener() {
							@Override
							public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
								if (result.isFailure()) {
									// 7: item already owned
									if (result.getResponse() == 7) {
										Toast.makeText(activity, R.string.book_already_purchased_dialog_message,
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(activity, R.string.book_purchase_failed_please_try_again_later,
												Toast.LENGTH_SHORT).show();
									}
									return;
								} else if (purchase == null) {
									Toast.makeText(activity, R.string.book_purchase_failed_please_try_again_later,
											Toast.LENGTH_SHORT).show();
									activity.hideProgressDialog();
									return;
								}

								// Only a successful, non-null purchase reaches this point, where
								// it goes to ShopService and the billing helper is disposed.
								ShopService.purchaseItem(purchase, activity, null, null);
								iabHelper.dispose();
							}
						}, payLoad);
			}
		});
	}

	/**
	 * Flow for in-app buying google products.
	 *
	 * @param sku       buying product id.
	 * @param activity
	 */
	public void purchaseSyncRole(final String sku, final BaseSync2Activity activity, final String subjectId, final String coupon) {
		iabHelper = new IabHelper(activity, activity.getString(R.string.base64EncodedPublicKey));
		iabHelper.enableDebugLogging(ApplicationTrainer.isDebuggable());

		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (result.isFailure()) {
					// Oh noes, there was a problem.
					activity.hideProgressDialog();
					Toast.makeText(activity, "Billing service initialization failed", Toast.LENGTH_SHORT).show();
					if (iabHelper != null) {
						iabHelper.dispose();
					}
				} else {
					// Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
					Inventory mInventory = new Inventory();
					try {
						// A failed query is only printed; the subscription flow below is launched
						// either way.
						iabHelper.queryPurchases(mInventory, "subs");
					} catch (JSONException | RemoteException e) {
						e.printStackTrace();
					}

					iabHelper.launchSubscriptionPurchaseFlow(activity, sku, RC_PURCHASE_CLOUD,
							new IabHelper.OnIabPurchaseFinishedListener() {
								@Override
								public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
									if (result.isFailure()) {
										activity.hideProgressDialog();
										Toast.makeText(activity, "Purchase failed", Toast.LENGTH_SHORT).show();
										if (iabHelper != null) {
											iabHelper.dispose();
										}
										return;
									} else {
										// Runs on every successful result, before the null check
										// on purchase, so the trial refresh starts even when no
										// purchase object comes back.
										getUserExpirationDate();
										//purchase success
										if (!ApplicationTrainer.isDebuggable()) {
											// The gold-package event is logged only in
											// non-debuggable builds, and only when the sku
											// contains that product id.
											if (sku.contains("de.obviza.package.gold.2019.3299.12")) {
												FirebaseEventHelper.logEvent(ApplicationTrainer.getAppContext().getString(R.string.firebase_user_bought_gold_premium), null);
											}
										}

									}

									if (purchase == null) {
										activity.hideProgressDialog();
										return;
									}

									ShopService_
											.intent(activity)
											.purchaseSync2Cloud(purchase, subjectId, coupon)
											.start();
								}
							});
				}
			}
		});
	}

	public static void getUserExpirationDate() {
		final String userId = SharedPreferencesUtils.getLoginedUserDNSId(ApplicationTrainer.getAppContext());
		// Proceeds only while the stored trial flag for this user is true, which is also the
		// default when none is stored; once the server reports a non-trial account, later calls do
		// nothing.
		if (SharedPreferencesUtils.getBoolean(ApplicationTrainer.getAppContext(), "trial_user" + userId, true)) {
			new Thread(() -> {
				try {
					// Waits 10 s before asking the server; an interrupted sleep is printed and the
					// request still runs.
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				try {
					PremiumExpiration premium = RestClientHelper.getRestClientInstance().getPremiumExpiration();
					// A null answer or a SyncException leaves both stored values unchanged.
					if (premium != null) {
						SharedPreferencesUtils.setBoolean(ApplicationTrainer.getAppContext(), "trial_user" + userId, premium.isTrial());
						SharedPreferencesUtils.setLong(ApplicationTrainer.getAppContext(), "trial_date" + userId, premium.getExpirationDate());
					}
				} catch (SyncException e) {
					e.printStackTrace();
				}
			}).start();
		}
	}
}
