/*
 * Fragment base whose protected helpers let subclasses start shop actions. Content and
 * subscription purchases go straight to static ShopService2 methods with the current activity.
 * Trying a subject and getting one for free instead build an intent for the ShopService2_ service
 * and start it, so the service does that work.
 */
package de.obviza.sync2.ui.shop.billing;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.obviza.sync2.ui.base.BaseSync2Activity;

/**
 * Base fragment for purchasing; provides functionality for purchasing subjects, trying subjects for free,
 * getting subjects for free and purchasing subscriptions
 */
public class PurchaseFragment2 extends Fragment {

    public PurchaseFragment2() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void purchase (String inAppId) {
        ShopService2.purchaseContent(getActivity(), inAppId);
    }

    protected void trySubject (String inAppId, boolean isWithContentUpdate) {
        // Unlike getFreeBook, any exception while building or starting the intent is recorded in
        // Crashlytics and swallowed rather than thrown to the caller.
        try{
            ShopService2_.intent(getActivity()).tryBook(inAppId, isWithContentUpdate).start();
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    protected void getFreeBook (String inAppId, boolean isWithContentUpdate, String couponCode, boolean isGoldSubscription) {
        ShopService2_.intent(getActivity()).getFreeBook(inAppId, isWithContentUpdate, couponCode, isGoldSubscription).start();
    }

    protected void getFreeSubjectGoldPlatinumPackage  (String inAppId) {
        // The arguments are fixed: no content update, no coupon code, and the gold-package flag
        // set.
        ShopService2_.intent(getActivity()).getFreeBook(inAppId, false, null, true).start();
    }

    protected void purchaseSubscription(BaseSync2Activity activity, String id, String subjectId, String couponId, String couponCode) {
        ShopService2.purchaseSubscription(activity, id,  subjectId, couponId,  couponCode);
    }
}
