/*
 * Turns method calls into service intents and back again. The nested IntentBuilder_ packs an
 * action name and its arguments into extras. onHandleIntent unpacks them and calls the matching
 * ShopService method. The action and extra-key constants are the contract between both sides, so a
 * builder method and its dispatch branch must use the same keys. onPostInit is rerouted so the
 * parent's work runs on a background executor.
 */
package de.obviza.sync2.ui.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import de.obviza.vtrainer.billing.util.Purchase;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class ShopService_ extends ShopService {
    /**
     * Action names identify which ShopService method an intent asks for; each appears once in a
     * builder method and once in a dispatch branch.
     */
    public static final String ACTION_DEFAULT_SUBJECTS = "defaultSubjects";
    public static final String ACTION_GET_FREE_BOOK = "getFreeBook";
    public static final String ACTION_INIT = "init";
    public static final String ACTION_PURCHASE_SYNC2_CLOUD = "purchaseSync2Cloud";
    public static final String ACTION_PURCHASE_SYNC2_CLOUD_RESTORE = "purchaseSync2CloudRestore";
    public static final String ACTION_RESTORE_PURCHASES = "restorePurchases";
    public static final String ACTION_TRY_BOOK = "tryBook";
    /**
     * Extra keys are shared by writer and reader; renaming one side alone makes the handler read
     * null or false.
     */
    public static final String COUPON_EXTRA = "coupon";
    public static final String CUSTOME_CUPONE_EXTRA = "customeCupone";
    public static final String GOLD_PACKAGE_EXTRA = "goldPackage";
    public static final String IN_APP_ID_EXTRA = "inAppId";
    public static final String PURCHASES_EXTRA = "purchases";
    public static final String PURCHASE_PARCELABLE_EXTRA = "purchaseParcelable";
    public static final String SUBJECT_ID_EXTRA = "subjectId";
    public static final String USE_DEFAULT_COUPON_EXTRA = "useDefaultCoupon";

    /**
     * Entry point for callers, who chain one action method and then start(), as PurchaseFragment
     * does.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * The parent handler always runs first, even for a null intent. An unknown action does nothing
     * beyond that parent call.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        // A null intent has no action to dispatch, so handling stops after the parent call.
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (ACTION_INIT.equals(action)) {
            super.init();
            return;
        }
        if (ACTION_DEFAULT_SUBJECTS.equals(action)) {
            super.defaultSubjects();
            return;
        }
        if (ACTION_RESTORE_PURCHASES.equals(action)) {
            final Bundle extras = intent.getExtras();
            // If extras are missing, control falls through the remaining checks. None of them
            // match this action, so the intent is silently ignored.
            if (extras != null) {
                    super.restorePurchases(extras.getParcelableArrayList(PURCHASES_EXTRA));
                    return;
                }
            }
        if (ACTION_PURCHASE_SYNC2_CLOUD.equals(action)) {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                    super.purchaseSync2Cloud(extras.getParcelable(PURCHASE_PARCELABLE_EXTRA), extras.getString(SUBJECT_ID_EXTRA), extras.getString(COUPON_EXTRA));
                    return;
                }
            }
        if (ACTION_PURCHASE_SYNC2_CLOUD_RESTORE.equals(action)) {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                    super.purchaseSync2CloudRestore(extras.getParcelable(PURCHASE_PARCELABLE_EXTRA), extras.getString(SUBJECT_ID_EXTRA), extras.getString(COUPON_EXTRA));
                    return;
                }
            }
        if (ACTION_TRY_BOOK.equals(action)) {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                    // The subject id passed to tryBook by callers arrives under the inAppId key,
                    // because the builder stores it there.
                    super.tryBook(extras.getString(IN_APP_ID_EXTRA));
                    return;
                }
            }
        if (ACTION_GET_FREE_BOOK.equals(action)) {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                    // Missing booleans read as false and missing strings as null. An intent
                    // lacking the coupon flag therefore behaves as if the user declined the
                    // conditions.
                    super.getFreeBook(extras.getString(IN_APP_ID_EXTRA), extras.getBoolean(USE_DEFAULT_COUPON_EXTRA), extras.getString(CUSTOME_CUPONE_EXTRA), extras.getBoolean(GOLD_PACKAGE_EXTRA));
                    return;
                }
            }
        }


    @Override
    protected void onPostInit() {
        // Wraps the parent's post-init work in a task with zero delay, so it runs off the calling
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ShopService_.super.onPostInit();
                } catch (Throwable e) {
                    // Exceptions from the background task are handed to the process-wide uncaught
                    // handler instead of being lost with the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Each method sets the action and its extras on one intent and returns the builder for
     * chaining.
     */
    public static class IntentBuilder_ extends ServiceIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, ShopService_.class);
        }

        public IntentBuilder_ init() {
            return action(ACTION_INIT);
        }

        public IntentBuilder_ defaultSubjects() {
            return action(ACTION_DEFAULT_SUBJECTS);
        }

        public IntentBuilder_ restorePurchases(ArrayList<Purchase> purchases) {
            return action(ACTION_RESTORE_PURCHASES)
                   .extra(PURCHASES_EXTRA, purchases);
        }

        public IntentBuilder_ purchaseSync2Cloud(Parcelable purchaseParcelable, String subjectId, String couponCode) {
            return action(ACTION_PURCHASE_SYNC2_CLOUD)
                   .extra(PURCHASE_PARCELABLE_EXTRA, purchaseParcelable)
                   .extra(SUBJECT_ID_EXTRA, subjectId)
                   .extra(COUPON_EXTRA, couponCode);
        }

        public IntentBuilder_ purchaseSync2CloudRestore(Parcelable purchaseParcelable, String subjectId, String couponCode) {
            return action(ACTION_PURCHASE_SYNC2_CLOUD_RESTORE)
                   .extra(PURCHASE_PARCELABLE_EXTRA, purchaseParcelable)
                   .extra(SUBJECT_ID_EXTRA, subjectId)
                   .extra(COUPON_EXTRA, couponCode);
        }

        public IntentBuilder_ tryBook(String inAppId) {
            return action(ACTION_TRY_BOOK)
                   .extra(IN_APP_ID_EXTRA, inAppId);
        }

        /**
         * Writes all four extras even when the coupon is null, so the handler reads exactly what
         * was passed.
         */
        public IntentBuilder_ getFreeBook(String inAppId, boolean useDefaultCoupon, String customeCupone, boolean goldPackage) {
            return action(ACTION_GET_FREE_BOOK)
                   .extra(IN_APP_ID_EXTRA, inAppId)
                   .extra(USE_DEFAULT_COUPON_EXTRA, useDefaultCoupon)
                   .extra(CUSTOME_CUPONE_EXTRA, customeCupone)
                   .extra(GOLD_PACKAGE_EXTRA, goldPackage);
        }
    }
}
