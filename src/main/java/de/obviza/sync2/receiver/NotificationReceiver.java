package de.obviza.sync2.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.util.NotificationHelper;
import de.obviza.sync2.util.SystemDate;

import java.util.Calendar;
import java.util.List;

/**
 * The point of the receiver is periodically, once a day,
 * notify the user about expiring subjects.
 * Timer uses inexact repeating interval, according to
 * documentation the actual interval can be the specified interval
 * or an interval some minutes later.
 */
public class NotificationReceiver extends BroadcastReceiver {

    public static final String TAG = "NotificationReceiver";

    /** The request code that identifies expiration processes. */
    public static final int BOOKS_EXPIRATION_EVENT = 1;

    @Override
    public final void onReceive(Context context, Intent intent) {
        String dnsId = UserManager.getInstance().getCurrentUserDnsId(context);

        // Without a current user nothing is queried and no notification is shown.
        if (TextUtils.isEmpty(dnsId)) {
            return;
        }

        List<String> expiredSubject = ContentDAOFactory.getSubjectMetadataDAO().getSubjectsNamesToExpire();
        // An empty list shows nothing. Each name is followed by ", ", so names "A" and "B" give
        // "A, B, ".
        if (expiredSubject.size() > 0) {
            StringBuilder subjectName = new StringBuilder();
            for (String subject : expiredSubject) {
                subjectName.append(subject).append(", ");
            }
            NotificationHelper.INSTANCE.showNotification(context,
                    context.getString(R.string.subjects_expire_warning),
                    subjectName.toString(), R.drawable.notification, 3);
        }
    }

    /**
     * Set timer to check expire dates on background.
     *
     * @param context     Context app.
     * @param requestCode Type of request code.
     */
    public static void setTimer(final Context context, int requestCode) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent;
		// From Android 12 a PendingIntent must state its mutability; older versions take 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			pendingIntent = PendingIntent.getBroadcast(context, requestCode, new Intent(context,
					NotificationReceiver.class), PendingIntent.FLAG_IMMUTABLE);
		} else {
			pendingIntent = PendingIntent.getBroadcast(context, requestCode, new Intent(context, NotificationReceiver.class), 0);
		}
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(SystemDate.getCurrentDate());
        // The first trigger is 12:00:01 today if it is before noon, otherwise tomorrow. At 09:30
        // it fires today; at 12:00 or 14:00 it fires tomorrow.
        if (calendar.get(Calendar.HOUR_OF_DAY) >= 12) {
            calendar.add(Calendar.DATE, 1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 1);

        // once a day;
		alarmManager.setInexactRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Cancel "Check expire date" timer.
     *
     * @param context     Context
     * @param requestCode Type of request code.
     */
    public static void cancelTimer(final Context context, int requestCode) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent;
		// cancelTimer must get the same request code as setTimer, such as BOOKS_EXPIRATION_EVENT,
		// or no alarm matches.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			pendingIntent = PendingIntent.getBroadcast(context, requestCode, new Intent(context, NotificationReceiver.class), PendingIntent.FLAG_IMMUTABLE);
		} else {
			pendingIntent = PendingIntent.getBroadcast(context, requestCode, new Intent(context, NotificationReceiver.class), 0);
		}
		alarmManager.cancel(pendingIntent);
    }

}
