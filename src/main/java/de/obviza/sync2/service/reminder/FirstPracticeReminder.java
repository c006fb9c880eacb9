/*
 * Schedules a daily alarm at the first-practice reminder time and, when it fires, posts a
 * notification that opens HomeActivity. The receiver posts only on Sundays. It also needs a user
 * to be present and the per-email firstPractice preference to still be true, which it is by
 * default when unset. The alarm and its cancellation use the same request code and target, so
 * cancelFirstPracticeReminder matches what setFirstPracticeReminder scheduled.
 */
package de.obviza.sync2.service.reminder;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.ui.home.HomeActivity;
import de.obviza.util.SharedPreferencesUtils;

import java.util.Calendar;

public class FirstPracticeReminder extends BroadcastReceiver {

    /**
     * Request code of the alarm and id of the notification, so each post replaces the previous
     * one.
     */
    private static final int NOTIF_ID = 2017;

    @Override
    public void onReceive(final Context context, final Intent intent) {

        final Calendar cal = Calendar.getInstance();
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        // The alarm fires every day, but on days other than Sunday the receiver returns without a
        // notification.
        if (dayOfWeek == Calendar.SUNDAY) {
            // The preference key joins firstPractice with the user's email, so the flag is kept
            // per account. A missing key counts as true.
            if (UserManager.getInstance().getUser() != null && SharedPreferencesUtils
                    .getBoolean(context, "firstPractice" + UserManager.getInstance().getUser().getEmail(), true)) {
                final String channelName = context.getString(R.string.push_chanel_general_name);
                final String channelDescription = context.getString(R.string.push_chanel_general_description);
                final NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);

                // The localized name is also the channel id, the same channel the due-cards
                // reminder uses.
                final NotificationChannel notificationChannel =
                        new NotificationChannel(channelName, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription(channelDescription);
                notificationManager.createNotificationChannel(notificationChannel);

                final Intent homeIntent = HomeActivity.getIntent(context);

                final Notification.Builder builder = new Notification.Builder(context, channelName);
                final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
                final String title = context.getString(R.string.title_reminder_first_practice);
                final String text = context.getString(R.string.text_reminder_first_practice);
                builder.setLargeIcon(bitmap)
                        .setSmallIcon(R.drawable.p6_logo_grey)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI).setAutoCancel(true);

                builder.setStyle(new Notification.BigTextStyle().bigText(text));

                // Android 12 and later require a mutability flag, so there the intent is only
                // immutable. Older versions use FLAG_UPDATE_CURRENT instead.
                final PendingIntent contentIntent = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ?
                        PendingIntent.getActivity(context, 0, homeIntent, PendingIntent.FLAG_IMMUTABLE) :
                        PendingIntent.getActivity(context, 0, homeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                builder.setContentIntent(contentIntent);
                try {
                    NotificationChannel channel = notificationManager.getNotificationChannel(channelName);
                    // Nothing is posted if the channel cannot be found. Exceptions from building
                    // or posting are recorded in Crashlytics.
                    if (channel == null)
                        return;
                    notificationManager.notify(NOTIF_ID, builder.build());
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
    }

    public static void setFirstPracticeReminder(final Context context) {

        // The value is split into hours and minutes below, so it is read as minutes after
        // midnight.
        int six =  Preferences.getFirstPracticeTimeReminder();
        int hour = six/60;
        int minute = six%60;
        final Calendar calendar = Calendar.getInstance();
        int min_calendar = (calendar.get(Calendar.HOUR_OF_DAY) * 60) + calendar.get(Calendar.MINUTE);
        // Example: a time of 540 gives 9:00. At 10:15 the count 615 is not below 540, so the date
        // moves to tomorrow before the time is set, which keeps the first trigger out of the past.
        if (min_calendar >= six) {
            calendar.add(Calendar.DATE, 1);
        }

        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // Seconds are set to 0; milliseconds keep their current value.
        calendar.set(Calendar.SECOND, 0);
        // With setInexactRepeating(), you have to use one of the AlarmManager interval
        // constants--in this case AlarmManager.INTERVAL_DAY.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, FirstPracticeReminder.class);
        // Extras are ignored when PendingIntents are matched, so the cancel intent, which lacks
        // this extra, still matches.
        intent.putExtra("notificationType", "FIRST_PRACTICE_NOT_FINISHED_REMINDER");

        final PendingIntent pendingIntent =
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ?
                        PendingIntent.getBroadcast(context, NOTIF_ID, intent, PendingIntent.FLAG_IMMUTABLE) :
                        PendingIntent.getBroadcast(context, NOTIF_ID, intent, 0);
        // Scheduling again with the same request code and target replaces the earlier alarm. RTC
        // alarms do not wake the device, and inexact ones may be delayed.
        alarmManager.setInexactRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    public static void cancelFirstPracticeReminder(final Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Same request code as in setFirstPracticeReminder so the scheduled alarm matches
        final PendingIntent pendingIntent =
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ?
                        PendingIntent.getBroadcast(context, NOTIF_ID,
                                new Intent(context, FirstPracticeReminder.class), PendingIntent.FLAG_IMMUTABLE):
                        PendingIntent.getBroadcast(context, NOTIF_ID,
                                new Intent(context, FirstPracticeReminder.class), 0);
        alarmManager.cancel(pendingIntent);
    }


}
