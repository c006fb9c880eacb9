/*
 * Shows a daily reminder of due cards. setTimer registers a repeating alarm that fires this
 * receiver once a day at the stored notification time, and cancelTimer removes it through an equal
 * PendingIntent. When fired, onReceive sums the due cards per subject and, if any are due, builds
 * one notification that lists each subject's count, with a ticker that changes when the last
 * practice was one day ago.
 */
package de.obviza.receiver;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.obviza.db.general.entity.UserInfoEntity;
import de.obviza.db.user.DAOFactory;
import de.obviza.freeversion.beta.R;
import de.obviza.sync.manager.Sync1UserInfoManager;
import de.obviza.sync2.ui.home.HomeActivity;
import de.obviza.sync2.util.DateUtil;
import de.obviza.util.Log;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.settings.SettingsActivity;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class TimerBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = TimerBroadcastReceiver.class.getSimpleName();
    private String sysLang = Locale.getDefault().toString().split("_")[0];
    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.i(TAG, "Timer called!");
        int totalDueCards = 0;
        Map<String, Integer> dueCardsPerSubject;
        UserInfoEntity userInfoEntity = Sync1UserInfoManager.getInstance().getUserInfo();
        // For the default user ID it returns before any database query, so no reminder is shown.
        if(userInfoEntity.getUserDNSID().equals("defaultUser")) return;



        dueCardsPerSubject = DAOFactory.getCardDAO().getDueCardsPerSubject();

        // Example: {A=3, B=5} gives a total of 8; a total of 0 shows nothing.
        for (String subject : dueCardsPerSubject.keySet()) {
            totalDueCards += dueCardsPerSubject.get(subject);
        }

        if (totalDueCards > 0) {
            createNotification(context, userInfoEntity, totalDueCards, dueCardsPerSubject);
        }

    }

    public static long daysBetween(long first, long second) {
        return DateUtil.daysBetween(first, second);
    }

    private void createNotification(Context context, UserInfoEntity userInfoEntity, int totalDueCards, Map<String, Integer> dueCardsPerSubject) {
        // The reminder_title string is a format pattern that receives the total, e.g. 8.
        String contentTitle =
                String.format(context.getResources().getText(R.string.reminder_title).toString(),
                        totalDueCards);



        SharedPreferences settings = SharedPreferencesUtils.getSettings(context, userInfoEntity);
        long lastPracticeDateProgress = settings.getLong("lastPracticeDate", 0);

        long daysBetween = daysBetween(lastPracticeDateProgress, System.currentTimeMillis());

        CharSequence tickerText = contentTitle;
        // The other ticker is used only when daysBetween gives exactly 1; a missing
        // lastPracticeDate reads as 0, and every other gap keeps the title as ticker.
        if (daysBetween == 1) {
            tickerText = context.getResources().getText(R.string.reminder_title2);
        }

        long when = System.currentTimeMillis();

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle(contentTitle);

        StringBuilder contentTextMod = new StringBuilder();
        String remindText = context.getResources().getString(R.string.there_are_some_cards_to_practice);

        String buff;

        // Each subject adds an inbox line such as A: 3 and an A: 3; piece to the collapsed content
        // text.
        for (String subject : dueCardsPerSubject.keySet()) {
            buff = subject + ": " + String.valueOf(dueCardsPerSubject.get(subject));
            inboxStyle.addLine(buff);

            remindText = Objects.toString(dueCardsPerSubject.get(subject)) + " " + context.getResources().getString(R.string.items_reminder);

            contentTextMod.append(subject).append(": ").append(dueCardsPerSubject.get(subject)).append("; ");
        }

        // Drops the last semicolon but keeps its trailing space: "A: 3; B: 5; " becomes "A: 3; B:
        // 5 ".
        contentTextMod.deleteCharAt(contentTextMod.length() - 2);

        remindText = context.getResources().getString(R.string.do_you_want_to_practice);

        // The channel id here is the same string the channel is created with below, so the
        // notification posts to that channel.
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, context.getString(R.string.push_chanel_general_name))
                .setTicker(tickerText)
                .setWhen(when)
                .setSmallIcon(R.drawable.notification)
                .setContentTitle(contentTitle)
                .setContentText(contentTextMod.toString())
                .setContentInfo(Integer.toString(totalDueCards))
                .setAutoCancel(true)
                .setStyle(inboxStyle);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(HomeActivity.class);
        // From API 31 a PendingIntent must declare its mutability, hence FLAG_IMMUTABLE there and
        // FLAG_UPDATE_CURRENT below it. Tapping opens the task stack built from HomeActivity's
        // parent chain.
        b.setContentIntent(Build.VERSION.SDK_INT>=31?stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE):
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

        NotificationManager notificationManager =
                (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);

        String  name = context.getString(R.string.push_chanel_general_name);
        // Creating a channel with an id that already exists does not make a second one, so
        // repeating this on every reminder is harmless.
        NotificationChannel chanel = new NotificationChannel(name, name , NotificationManager.IMPORTANCE_DEFAULT);
        notificationManager.createNotificationChannel(chanel);

        try {
            // The fixed id 1 makes each reminder replace the previous one; a failure to post is
            // reported to Crashlytics instead of crashing the receiver.
            notificationManager.notify(1, b.build());
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    /**
     * Set a timer that will call the onReceive method every 24 hours
     *
     * @param context app context
     */
    public static void setTimer(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        PendingIntent pendingIntent = null;

        // Request code 0 and an explicit Intent to this receiver with no extras identify the
        // PendingIntent, so cancelTimer builds the same one to cancel this alarm.
        if(Build.VERSION.SDK_INT>=31)
            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, TimerBroadcastReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        else
            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, TimerBroadcastReceiver.class), 0);

        long time = SharedPreferencesUtils.getLong(context, "notification_time", SettingsActivity.getDefaultTime());

        Calendar calendarTime = Calendar.getInstance();
        calendarTime.setTimeInMillis(time);

        int hour = calendarTime.get(Calendar.HOUR_OF_DAY);
        int minute = calendarTime.get(Calendar.MINUTE);

        Calendar calendarRef = Calendar.getInstance();

        // Only the hour is compared: if the current hour is at or past the target hour, the first
        // alarm moves to tomorrow. Example: now 14:30 and a stored 09:15 give tomorrow at
        // 09:15:01, then every 24 hours.
        if (calendarRef.get(Calendar.HOUR_OF_DAY) >= hour) {
            calendarRef.add(Calendar.DATE, 1);
        }
        calendarRef.set(Calendar.HOUR_OF_DAY, hour);
        calendarRef.set(Calendar.MINUTE, minute);
        calendarRef.set(Calendar.SECOND, 1);
        // RTC does not wake the device; an alarm due while it sleeps is delivered at the next
        // wake-up.
        alarmManager.setRepeating(AlarmManager.RTC, calendarRef.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    public static void cancelTimer(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = null;

        if(Build.VERSION.SDK_INT>=31)
            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, TimerBroadcastReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        else
            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, TimerBroadcastReceiver.class), 0);

        am.cancel(pendingIntent);
    }

}
