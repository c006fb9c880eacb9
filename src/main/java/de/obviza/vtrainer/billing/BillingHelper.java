/*
 * Process-wide singleton that owns one IabHelper, built from the application context and the
 * public key resource, and starts its setup only once.
 */
package de.obviza.vtrainer.billing;

import android.content.Context;

import de.obviza.freeversion.beta.R;
import de.obviza.vtrainer.ApplicationTrainer;
import de.obviza.vtrainer.billing.util.IabHelper;
import de.obviza.vtrainer.billing.util.IabResult;

public enum BillingHelper {
	INSTANCE(ApplicationTrainer.getAppContext());

	private IabHelper mHelper;
	private boolean mInitiailized = false;

	private BillingHelper(Context context) {
		if (mHelper != null) {
			return;
		}
		mHelper = new IabHelper(context, context.getString(R.string.base64EncodedPublicKey));
		mHelper.enableDebugLogging(ApplicationTrainer.isDebuggable());
	}

	public IabHelper getIabHelper() {
		return mHelper;
	}

	public void dispose() {
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
			mInitiailized = false;
		}
	}

	public void initialize(final IabHelper.OnIabSetupFinishedListener onIabSetupFinishedListener) {
		// The flag is set before setup completes, so a second call while setup is still running
		// takes the other branch at once; a failed result clears the flag so that a later call
		// retries.
		if (!mInitiailized) {
			mInitiailized = true;
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					if (result.isFailure()) {
						mInitiailized = false;
					}

					if (onIabSetupFinishedListener != null) {
						onIabSetupFinishedListener.onIabSetupFinished(result);
					}
				}
			});
		} else {
			if (onIabSetupFinishedListener != null) {
				// Callers that find setup already started get a result built with code 0 and no
				// message.
				onIabSetupFinishedListener.onIabSetupFinished(new IabResult(0, null));
			}
		}
	}
}
