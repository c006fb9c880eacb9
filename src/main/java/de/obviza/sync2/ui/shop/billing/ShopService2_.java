/*
 * Subclass of ShopService2 that turns intents into calls on its inherited methods. Callers build
 * an intent with IntentBuilder_, whose methods set an action string and extras under the keys
 * declared here, and then start it. onHandleIntent reads the action, pulls the same extras back
 * out and calls the matching method, so the builder and the dispatcher must agree on every action
 * name and extra key. onPostInit is moved onto a background task.
 */
package de.obviza.sync2.ui.shop.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.Purchase;

import java.io.Serializable;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class ShopService2_ extends ShopService2 {
  public static final String ACTION_INIT = "init";
  public static final String ACTION_TRY_BOOK = "tryBook";
  public static final String ACTION_GET_FREE_BOOK = "getFreeBook";
  public static final String ACTION_RESTORE_PURCHASES = "restorePurchases";
  public static final String ACTION_PURCHASE_SYNC2_CLOUD = "purchaseSync2Cloud";
  public static final String ACTION_PURCHASE_SYNC2_CLOUD_RESTORE = "purchaseSync2CloudRestore";

  public static final String IN_APP_ID_EXTRA = "inAppId";
  public static final String EXTENDED_EXTRA = "extended";
  public static final String PURCHASE_EXTRA = "purchase";
  public static final String SUBJECT_ID_EXTRA = "subjectId";
  public static final String COUPON_EXTRA = "coupon";
  public static final String USE_DEFAULT_COUPON_EXTRA = "useDefaultCoupon";
  public static final String CUSTOME_CUPONE_EXTRA = "customeCupone";
  public static final String GOLD_PACKAGE_EXTRA = "goldPackage";

  @Override
  public void onHandleIntent(Intent intent) {
    // The parent handler runs first for every intent, including a null one, before the action
    // dispatch below.
    super.onHandleIntent(intent);

    if (intent == null) {
      return;
    }

    final String action = intent.getAction();
    // Unknown actions fall through with no effect. Actions that need extras do nothing when the
    // intent carries none, and a missing boolean extra reads as false.
    if (ACTION_INIT.equals(action)) {
      init();
    } else if (ACTION_TRY_BOOK.equals(action)) {
      final Bundle extras = intent.getExtras();
      if (extras != null) {
        tryBook(extras.getString(IN_APP_ID_EXTRA), extras.getBoolean(EXTENDED_EXTRA));
      }
    } else if (ACTION_GET_FREE_BOOK.equals(action)) {
      final Bundle extras = intent.getExtras();
      if (extras != null) {
        // Argument order mirrors IntentBuilder_.getFreeBook: the content-update flag travels under
        // USE_DEFAULT_COUPON_EXTRA and the coupon code under CUSTOME_CUPONE_EXTRA.
        getFreeBook(extras.getString(IN_APP_ID_EXTRA), extras.getBoolean(USE_DEFAULT_COUPON_EXTRA), extras.getString(CUSTOME_CUPONE_EXTRA), extras.getBoolean(GOLD_PACKAGE_EXTRA));
      }
    } else if (ACTION_RESTORE_PURCHASES.equals(action)){
      restorePurchases();
    } else if (ACTION_PURCHASE_SYNC2_CLOUD.equals(action)){
      final Bundle extras = intent.getExtras();
      if (extras != null) {
        // The builder stored the purchase as a Serializable extra, and it is cast back to Purchase
        // here.
        purchaseSync2Cloud((Purchase) extras.getSerializable(PURCHASE_EXTRA));
      }
    } else if (ACTION_PURCHASE_SYNC2_CLOUD_RESTORE.equals(action)) {
        final Bundle extras = intent.getExtras();
        if (extras != null) {
          purchaseSync2CloudRestore((Purchase) extras.getSerializable(PURCHASE_EXTRA), extras.getString(SUBJECT_ID_EXTRA), extras.getString(COUPON_EXTRA));
        }
    }
  }

  @Override
  protected void onPostInit() {
    // The parent's onPostInit runs as a BackgroundExecutor task with no delay, so this override
    // returns at once.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          ShopService2_.super.onPostInit();
        } catch (Throwable e) {
          // A failure inside the task goes to the default uncaught-exception handler rather than
          // being lost with the background task.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Entry point for callers: chain one action method and then call start() on the builder, as
   * PurchaseFragment2 does.
   */
  public static IntentBuilder_ intent(Context context) {
    return new IntentBuilder_(context);
  }

  /**
   * The Intent builder for the "ShopService2" service.
   *
   */
  public static class IntentBuilder_ extends ServiceIntentBuilder<IntentBuilder_> {

    public IntentBuilder_(Context context) {
      super(context, ShopService2_.class);
    }

    public IntentBuilder_ init() {
      action(ACTION_INIT);
      return this;
    }

    /**
     * onHandleIntent reads extended back through EXTENDED_EXTRA and passes it as tryBook's second
     * argument.
     */
    public IntentBuilder_ tryBook(String inAppId, boolean extended) {
      action(ACTION_TRY_BOOK);
      super.extra(IN_APP_ID_EXTRA, inAppId);
      super.extra(EXTENDED_EXTRA, extended);
      return this;
    }

    public IntentBuilder_ getFreeBook(String inAppId, boolean isWithContentUpdate, String couponCode, boolean isGoldPackage) {
      action(ACTION_GET_FREE_BOOK);
      super.extra(IN_APP_ID_EXTRA, inAppId);
      super.extra(USE_DEFAULT_COUPON_EXTRA, isWithContentUpdate);
      super.extra(CUSTOME_CUPONE_EXTRA, couponCode);
      super.extra(GOLD_PACKAGE_EXTRA, isGoldPackage);
      return this;
    }

    public IntentBuilder_ restorePurchases(){
      action(ACTION_RESTORE_PURCHASES);
      return this;
    }

    public IntentBuilder_ purchaseSync2Cloud(Purchase purchase){
      action(ACTION_PURCHASE_SYNC2_CLOUD);
      // The purchase is passed as a Serializable extra so that onHandleIntent can read it with
      // getSerializable.
      super.extra(PURCHASE_EXTRA, (Serializable) purchase);
      return this;
    }

    public IntentBuilder_ purchaseSync2CloudRestore(Purchase purchase, String subId, String coupon) {
      action(ACTION_PURCHASE_SYNC2_CLOUD_RESTORE);
      super.extra(PURCHASE_EXTRA, (Serializable) purchase);
      super.extra(SUBJECT_ID_EXTRA, subId);
      super.extra(COUPON_EXTRA, coupon);
      return this;
    }
  }
}
