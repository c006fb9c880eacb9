package de.obviza.sync2.ui.shop;

import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.util.Log;
import de.obviza.vtrainer.ApplicationTrainer;
import de.obviza.vtrainer.billing.util.IabHelper;
import de.obviza.vtrainer.billing.util.IabResult;
import de.obviza.vtrainer.billing.util.Purchase;

/**
 * Base google IAB api.
 *
 */
public class PurchaseFragment extends Fragment {

    /**
     * Iab utilities.
     */
    protected IabHelper iabHelper;

    /**
     * Request Code for Shop purchase operations.
     */
    public static final int PURCHASE_REQUEST_CODE = 1002;

    /**
     * Purchase the item for the given sku.
     */
    protected void purchase(final String sku) {
        // purchase
        iabHelper = new IabHelper(getActivity(), getString(R.string.base64EncodedPublicKey));
        iabHelper.enableDebugLogging(ApplicationTrainer.isDebuggable());
        try {

            // A new helper is built on every call. The purchase flow starts only from this
            // callback, after setup has finished.
            iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    // On a failed setup no purchase is started.
                    if (result.isFailure()) {
                        Toast.makeText(getActivity(),
                                R.string.book_purchase_failed_please_try_again_later, Toast.LENGTH_SHORT).show();
                    } else {
                        // launch purchase flow
                        if (sku == null) {
                            // if sku == null we launched the activity to init IAB helper and repair receipts and dismiss
                            // the progress dialog
                            BaseSync2Activity baseSync2Activity = (BaseSync2Activity) getActivity();
                            // With a null sku only the setup runs. The activity may already be
                            // gone when this callback fires.
                            if (baseSync2Activity != null) {

                                baseSync2Activity.hideProgressDialog();
                            }

                            return;
                        }

                        try {
                            // The result comes back through onActivityResult, which must hand it
                            // to this same iabHelper for the listener below to be called.
                            iabHelper.launchPurchaseFlow(getActivity(), sku, PURCHASE_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
                                @Override
                                public void onIabPurchaseFinished(IabResult result, Purchase info) {
                                    if (result.isFailure()) {
                                        // 7: item already owned
                                        if (result.getResponse() == 7) {
                                            Toast.makeText(getActivity(),
                                                    R.string.book_already_purchased_dialog_message, Toast.LENGTH_SHORT).show();
                                        } else {
                                            // For every failure other than "already owned", a
                                            // local broadcast is also sent so other screens can
                                            // react.
                                            Toast.makeText(getContext(),
                                                    R.string.sync2_purchase_failed_please_try_again_later, Toast.LENGTH_SHORT).show();
                                            LocalBroadcastManager.getInstance(ApplicationTrainer.getAppContext()).sendBroadcast(new Intent("callback_purchase_failed"));
                                        }
                                        return;
                                    }
                                    // A success without purchase info only hides the progress
                                    // dialog.
                                    if (info == null) {
                                        ((BaseSync2Activity) getActivity()).hideProgressDialog();
                                        return;
                                    }

                                    // The helper is disposed only on this path. The failure and
                                    // null-info returns above leave it open.
                                    ShopService.purchaseItem(info, getActivity(), null, null);
                                    iabHelper.dispose();
                                }
                            });
                        } catch (NullPointerException e) {
                            //escape problems with dismiss dialog
                        }
                    }
                }
            });
        } catch (IllegalStateException e) {
            //escape problems with dismiss dialog
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("IabHelper", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Pass on the activity result to the helper for handling
        if (iabHelper != null && !iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            if (iabHelper == null) Log.d("IabHelper", "mHelper == null");
            Log.d("IabHelper", "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * Try a bundle/subject.
     *
     * @param subjectId the subject id.
     */
    protected void trySubject(String subjectId) {

        // The subject id travels as the in-app id extra, and the work runs in ShopService.
        ShopService_.intent(getActivity()).tryBook(subjectId).start();
    }

    /**
     * Get free bundle/subject.
     *
     * @param subjectId the subject id.
     * @param withCoditions true if user accept the conditions
     * @param coupon the coupon code,
     * @param platinumFeatures flag that says if it is a gold Gold Bundle or not
     */
    protected void getFreeBook(String subjectId,
                               boolean withCoditions,
                               String coupon,
                               boolean platinumFeatures) {

        // withCoditions is sent as the use-default-coupon flag.
        ShopService_.intent(getActivity())
                .getFreeBook(subjectId, withCoditions, coupon, platinumFeatures).start();
    }

    /**
     * Get free bundle/subject.
     *
     * @param subjectId the subject id.
     */
    protected void getFreeSubjectGoldPlatinumPackage(String subjectId) {

        // Same request as getFreeBook with no default coupon, no custom coupon and the gold
        // package flag set.
        ShopService_.intent(getActivity())
                .getFreeBook(subjectId, false, null, true).start();
    }

}
