/*
 * Retries granting the free subjects that are still stored locally, driven by a one-hour alarm.
 * onReceive works on a background thread: it calls ShopService2.requestFreeSubject for each stored
 * row with its subject id and coupon, then reads the table again. If any rows remain, or if
 * anything throws, it arms a one-shot alarm that delivers to this receiver again. scheduleNextSync
 * and cancel build the PendingIntent with the same request code and target class, so cancel
 * removes the alarm that scheduleNextSync set.
 */
package de.obviza.sync2.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.FreeSubjectDao;
import de.obviza.sync2.db.content.entity.FreeSubjectEntity;
import de.obviza.sync2.ui.shop.billing.ShopService2;

import java.util.ArrayList;
import java.util.List;

/**
 * Class defines receiver to grant free subjects.
 */
public class FreeSubjectSyncReceiver extends BroadcastReceiver {

	/** Operation identifier */
	private static final int REQ_CODE = 951590602;

	/** Time to schedule the next sync, 1h. */
	private static final int INTERVAL_1HOUR = 1000 * 60 * 60;

	@Override
	public void onReceive(final Context context, Intent intent) {
		// onReceive runs on the main thread, so the database and network work is moved to a
		// separate thread.
		new Thread() {
			@Override
			public void run() {
				new ArrayList<>();
				try {
					FreeSubjectDao freeSubjectDao = ContentDAOFactory.getFreeSubjectDao();
					List<FreeSubjectEntity> queryForAll = freeSubjectDao.queryForAll();
					for (FreeSubjectEntity freeSubjectEntity : queryForAll) {
						// Rows are not deleted here, so whether a subject is finished is decided
						// by what is left in the table afterwards.
						ShopService2.requestFreeSubject(freeSubjectEntity.getSubjectId(), freeSubjectEntity.getCoupon(), "");
					}
					// The table is read again after the loop, and an empty result ends the cycle
					// without setting a new alarm.
					queryForAll = freeSubjectDao.queryForAll();
					if (!queryForAll.isEmpty()) {
						scheduleNextSync(context, INTERVAL_1HOUR);
					}
				} catch (Exception e) {
					FirebaseCrashlytics.getInstance().recordException(e);
					// After any failure, another attempt is scheduled one hour later.
					scheduleNextSync(context, INTERVAL_1HOUR);
				}
			}
		}.start();
	}

	/**
	 * Set timer to sync free subjects on background in a given time.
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
			pendingIntent = PendingIntent.getBroadcast(context, REQ_CODE, new Intent(context, FreeSubjectSyncReceiver.class),
					PendingIntent.FLAG_IMMUTABLE);
		} else {
			pendingIntent = PendingIntent.getBroadcast(context, REQ_CODE, new Intent(context, FreeSubjectSyncReceiver.class), 0);
		}

		// This is a one-shot wall-clock alarm that does not wake the device. Example: a time of
		// 3600000 fires one hour from now and replaces any alarm already set with the same
		// PendingIntent.
		alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + time, pendingIntent);
	}

	/**
	 * Cancel "FreeSubject" timer.
	 *
	 * @param context
	 */
	public static void cancel(final Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, FreeSubjectSyncReceiver.class);
		PendingIntent pendingIntent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			pendingIntent = PendingIntent.getBroadcast(context, REQ_CODE, intent, PendingIntent.FLAG_IMMUTABLE);
		} else {
			pendingIntent = PendingIntent.getBroadcast(context, REQ_CODE, intent, 0);
		}
		// The alarm is matched by request code and intent target, so it is found even though this
		// PendingIntent is a new object.
		alarmManager.cancel(pendingIntent);
	}
}
