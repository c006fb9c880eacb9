/*
 * Re-sends the in-app purchases that are still stored locally to the shop backend. On a background
 * thread, the stored JSON of each PurchaseEntity is parsed into AndroidPurchaseData and wrapped in
 * a Purchase holding an empty string, the signed data and the signature. That Purchase is sent
 * through ShopService2.purchase with the bundle content id and offer id. Rows whose purchase
 * succeeds are deleted; if any rows remain, a one-hour alarm calls this receiver again. SQL errors
 * also reschedule, while JSON, illegal-state and other runtime errors are only recorded.
 * scheduleNextSync and cancel share the same request code and target class, so both address the
 * same alarm.
 */
package de.obviza.sync2.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.shop.PurchaseDao;
import de.obviza.sync2.db.content.entity.PurchaseEntity;
import de.obviza.sync2.dto.AndroidPurchaseData;
import de.obviza.sync2.request.DateTypeAdapter;
import de.obviza.sync2.ui.shop.billing.ShopService2;
import de.obviza.vtrainer.billing.util.Purchase;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * Class defines receiver to trying get purchase.
 * 
 */
public class PurchasesSyncReceiver extends BroadcastReceiver {

    /** Operation identifier */
    private static final int REQ_CODE = 1134498364;

    /** Time to schedule the next sync, 1h. */
    private static final int INTERVAL_1HOUR = 1000 * 60 * 60;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // onReceive runs on the main thread, so the database and network calls run on a separate
        // thread.
        new Thread() {
            @Override
            public void run() {

                // The DateTypeAdapter is registered so that Date fields in the stored JSON are
                // parsed with that adapter's format.
                Gson gson = new GsonBuilder()
                        .registerTypeAdapter(Date.class, new DateTypeAdapter())
                        .create();
                try {
                    PurchaseDao purchaseDao = ContentDAOFactory.getPurchaseDao();
                    List<PurchaseEntity> purchasesPendings = purchaseDao.queryForAll();
                    AndroidPurchaseData data;
                    // Purchases are sent one after another, so an exception stops the loop and
                    // leaves the remaining rows for a later run.
                    for (PurchaseEntity purchase : purchasesPendings) {
                        data = gson.fromJson(purchase.getJsonData(), AndroidPurchaseData.class);
                        Purchase androidPurchase = new Purchase(
                                "",
                                data.getSignedData(),
                                data.getSignature());
                        boolean purchaseOk = ShopService2.purchase(androidPurchase, data.getBundleContentId(), data.getOfferId());
                        // A row is removed only when the backend accepts the purchase; otherwise
                        // it stays for the next attempt.
                        if (purchaseOk) {
                            purchaseDao.delete(purchase);
                        }
                    }
					// Example: three pending rows with two accepted leave one row, so the next
					// attempt is scheduled an hour later.
					purchasesPendings = purchaseDao.queryForAll();
					if (!purchasesPendings.isEmpty()) {
						scheduleNextSync(context, INTERVAL_1HOUR);
					}
                } catch (SQLException e) {
					FirebaseCrashlytics.getInstance().recordException(e);
					// A database failure is recorded and retried one hour later.
					scheduleNextSync(context, INTERVAL_1HOUR);
                } catch (JSONException | IllegalStateException e) {
					// For these errors no new alarm is set, so the rows remain but are retried
					// only when the alarm is scheduled again from elsewhere.
					FirebaseCrashlytics.getInstance().recordException(e);
                } catch (RuntimeException e) {
					FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }.start();
    }

    /**
     * Set timer to sync purchases on background in a given time.
     *
     * @param context Context app.
     * @param time    Time in millis to set the next alarm.
     */
    public static void scheduleNextSync(final Context context, int time) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent;
		// From Android 12 (S) on, a PendingIntent must declare its mutability, and FLAG_IMMUTABLE
		// satisfies this; older versions pass 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			pendingIntent = PendingIntent.getBroadcast(context, REQ_CODE, new Intent(context, PurchasesSyncReceiver.class),
					PendingIntent.FLAG_IMMUTABLE);
		} else {
			pendingIntent = PendingIntent.getBroadcast(context, REQ_CODE, new Intent(context, PurchasesSyncReceiver.class),
					0);
		}

        // This is a one-shot RTC alarm that does not wake the device, and it replaces any pending
        // alarm with the same PendingIntent.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + time, pendingIntent);
    }

    /**
     * Cancel "Check PurchasePendings" timer.
     *
     * @param context
     */
    public static void cancel(final Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, PurchasesSyncReceiver.class);
        PendingIntent pendingIntent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			pendingIntent = PendingIntent.getBroadcast(context, REQ_CODE, intent, PendingIntent.FLAG_IMMUTABLE);
		} else {
			pendingIntent = PendingIntent.getBroadcast(context, REQ_CODE, intent, 0);
		}

        // The alarm is found by request code and target class, so this new PendingIntent cancels
        // the one set by scheduleNextSync.
        alarmManager.cancel(pendingIntent);
    }
}
