/*
 * Posts a daily reminder notification and schedules the repeating alarm that triggers it. When the
 * alarm broadcast arrives, onReceive posts a streak reminder if the last practice day is one day
 * away. Otherwise, for a logged-in user, it loads the subject lists and posts a due-cards summary
 * from the load callback. Both paths go through showReminderMessage, which builds the channel, the
 * optional Later and Dismiss actions handled by RemindLaterReceiver and DismissReceiver, and the
 * tap intent to HomeActivity. setDueCardsRemainder and cancelDueCardsRemainder build the broadcast
 * PendingIntent with the same request code and target, so a cancel matches the scheduled alarm.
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

import androidx.loader.content.Loader;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.entity.SubjectDTO;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.ui.home.HomeActivity;
import de.obviza.sync2.ui.yoursubjects.YourSubjectListLoader;
import de.obviza.sync2.util.DateUtil;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.sync2.util.event.FirebaseEventHelper;

import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.tuple.Triple;

public class DueCardsRemainderReceiver extends BroadcastReceiver {

    /**
     * Request code of the alarm PendingIntent and id of the posted notification. Posting under the
     * same id replaces the previous reminder instead of stacking a new one.
     */
    private static final int NOTIF_ID = 2001;

    /**
     * Number of subjects with a non-zero due-card counter, counted in the load callback. It picks
     * the plural form and is the number shown in the title.
     */
    private int countOfSubjects;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            long lastPracticeDay = ContentDAOFactory.getSubjectMetadataDAO().lastPracticeDay();
            // Day distance between now and the last practice day, as computed by
            // DateUtil.daysBetween. Only a distance of exactly 1 takes the streak path; every
            // other value falls through to the due-cards path.
            long oneDayMillis = DateUtil.daysBetween(Calendar.getInstance().getTimeInMillis(), lastPracticeDay);
            if (oneDayMillis == 1) {
                UserEntity user = UserManager.getInstance().getUser();
                // Without a user there is no first name for the streak text, so nothing is posted
                // or logged.
                if (user == null) {
                    return;
                }
                final String textStreakRemainder = context.getString(R.string.text_streak_remainder, user.getFirstName());
                final String titleStreakRemainder = context.getString(R.string.title_streak_remainder);
                showReminderMessage(context, intent, titleStreakRemainder, textStreakRemainder, "STREAK_REMINDER");
                // fire event for analytics
                FirebaseEventHelper.logEvent(context.getString(R.string.firebase_streak_reminder_shown), null);
                AmplitudeEventHelper.logAmplitudeEvent(context.getString(R.string.amplitude_streak_reminder_shown), null, null);
            } else {
                // Logged-out users get no due-cards reminder at all.
                if (!UserManager.isUserLoggedOut(context)) {
                    try {
                        // The event below is logged right after dueCardsReminder returns, whether
                        // or not the callback posts a notification. A RuntimeException here skips
                        // the event and is dropped without a log.
                        dueCardsReminder(context, intent);
                        AmplitudeEventHelper.logAmplitudeEvent(context.getString(R.string.amplitude_due_cards_reminder_shown), null, null);
                    } catch (RuntimeException e2) {
                    }
                    ;
                }
            }
        } catch (Exception e) {
            // Any other failure, such as one from the metadata query, ends the broadcast with no
            // notification.
            e.printStackTrace();
        }

    }

    /**
     * Starts a YourSubjectListLoader and builds the due-cards notification in its completion
     * callback. Only the left list of the returned Triple is read.
     */
    private void dueCardsReminder(final Context context, final Intent intent) {
        final YourSubjectListLoader loader = new YourSubjectListLoader(context, null, null, true);
        loader.registerListener(R.id.your_subject_loader,
                new Loader.OnLoadCompleteListener<Triple<List<SubjectDTO>, List<SubjectDTO>, List<SubjectDTO>>>() {
                    @Override
                    public void onLoadComplete(
                            final Loader<Triple<List<SubjectDTO>, List<SubjectDTO>, List<SubjectDTO>>> loader,
                            final Triple<List<SubjectDTO>, List<SubjectDTO>, List<SubjectDTO>> data) {
                        // A null result or an empty left list posts nothing, but it still reaches
                        // the listener cleanup below.
                        if (data != null && data.getLeft() != null && !data.getLeft().isEmpty()) {
                            StringBuilder builder = new StringBuilder();
                            // Loop over all Subjects and show the corresponding due cards
                            for (SubjectDTO s : data.getLeft()) {
                                // Example: subjects A with 3, B with 0 and C with 5 due cards give
                                // the text lines "A : 3" and "C : 5" and a count of 2.
                                if (s.getDueCardsCounter() != 0) {
                                    builder.append(s.getName()).append(" : ").append(s.getDueCardsCounter()).append("\n");
                                    countOfSubjects++;
                                }
                            }

                            // When every subject has zero due cards, no notification is shown. The
                            // listener is detached and loading is stopped before returning, as on
                            // the normal path.
                            if (countOfSubjects == 0) {
                                loader.unregisterListener(this);
                                loader.stopLoading();
                                return;
                            }

                            // The count serves both to choose the plural form and as that string's
                            // format argument.
                            final String pluralText = context.getResources().getQuantityString(
                                    R.plurals.due_cards_reminder, countOfSubjects,
                                    countOfSubjects).toString();
                            String title = String.format(pluralText, countOfSubjects);
                            showReminderMessage(context, intent, title, builder.toString(),
                                    "DUE_CARDS_REMINDER");
                        }
                        // Runs after a post or an empty result, so each completion leaves the
                        // loader stopped with no listener attached.
                        loader.unregisterListener(this);
                        loader.stopLoading();
                    }
                }
        );
        // Loading starts only after the listener is registered, so the result reaches the
        // callback.
        loader.startLoading();
    }

    /**
     * Builds and posts the reminder under NOTIF_ID. It puts the REMINDER flag and notificationType
     * on the HomeActivity intent that a tap opens.
     */
    private void showReminderMessage(final Context context, final Intent intent, final String title, final String text,final String notificationType) {

        final Intent homeIntent = HomeActivity.getIntent(context);
        homeIntent.putExtra("REMINDER", true);
        homeIntent.putExtra("notificationType", notificationType);

        final String channelName = context.getString(R.string.push_chanel_general_name);
        final String channelDescription = context.getString(R.string.push_chanel_general_description);
        final NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // The localized channel name is also the channel id. Creating a channel that already
        // exists does not add a second one, so this can run on every reminder.
        final NotificationChannel notificationChannel =
                new NotificationChannel(channelName, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription(channelDescription);
        notificationManager.createNotificationChannel(notificationChannel);

        final Notification.Builder builder = new Notification.Builder(context, channelName);
        final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
        builder.setLargeIcon(bitmap)
                .setSmallIcon(R.drawable.p6_logo_grey)
                .setContentTitle(title)
                .setContentText(text)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI).setAutoCancel(true);
        builder.setStyle(new Notification.BigTextStyle().bigText(text));

        // With the remote flag on, the notification is ongoing and cannot be swiped away. The
        // Later and Dismiss buttons, whose receivers call cancelAll, then remove it, besides a tap
        // with auto-cancel.
        if (FirebaseRemoteConfig.getInstance().getBoolean("a_reminder_with_buttons")) {
            builder.setOngoing(true);
            builder.addAction(getActionLater(context));
            builder.addAction(getDismisAction(context));
        }

        // Records the current flag value as an Amplitude user property on every reminder, whether
        // or not buttons were added.
        AB_Reminder(FirebaseRemoteConfig.getInstance().getBoolean("a_reminder_with_buttons"));

        // Android 12 and later require an explicit mutability flag. FLAG_UPDATE_CURRENT lets a
        // later reminder replace the extras of the existing request-code-0 activity PendingIntent.
        final PendingIntent contentIntent = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ?
                PendingIntent.getActivity(context, 0, homeIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) :
                PendingIntent.getActivity(context, 0, homeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(contentIntent);
        try {
            // If the channel cannot be found after creation, nothing is posted. Failures while
            // building or posting go to Crashlytics instead of ending the receiver with an
            // exception.
            NotificationChannel channel = notificationManager.getNotificationChannel(channelName);
            if (channel == null)
                return;
            notificationManager.notify(NOTIF_ID, builder.build());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sets ab_reminder_with_buttons on the Amplitude user. Any exception is caught here, so
     * showReminderMessage goes on to post the notification.
     */
    private void AB_Reminder(boolean reminderWithButtons) {
        try {
            Identify id = new Identify().set("ab_reminder_with_buttons", reminderWithButtons);
            if (id != null)
                Amplitude.getInstance().identify(id);
        } catch (Exception e) {
        }
    }

    /**
     * Action button that broadcasts to RemindLaterReceiver. It shares request code 0 with the
     * dismiss action, but the different target classes keep the two PendingIntents distinct.
     */
    private Notification.Action getActionLater(final Context context) {

        final Intent intent = new Intent(context, RemindLaterReceiver.class);
        final PendingIntent pendingIntent = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ?
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE):
                PendingIntent.getBroadcast(context, 0, intent, 0);
        String shareString = context.getString(R.string.btn_notification_later);
        return new Notification.Action(0, shareString, pendingIntent);
    }

    /**
     * Action button with no icon and the localized dismiss label that broadcasts to
     * DismissReceiver.
     */
    private Notification.Action getDismisAction(final Context context) {

        final Intent intent = new Intent(context, DismissReceiver.class);
        final PendingIntent contentIntent =
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ?
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE):
                PendingIntent.getBroadcast(context, 0, intent, 0);
        String shareString = context.getString(R.string.btn_notification_dismiss);
        return new Notification.Action(0, shareString, contentIntent);
    }

    /**
     * Schedules the daily repeating RTC alarm. With setLater true, the first trigger is one hour
     * from now; otherwise it is the next occurrence of the preferred notification time.
     */
    public static void setDueCardsRemainder(final Context context, final boolean setLater) {

        // Preferred time in minutes after midnight. The default stays in place when reading the
        // preference throws NullPointerException.
        int six = Preferences.NOTIFICATION_TIME.defaultValue;
        try {
            six = Preferences.NOTIFICATION_TIME.getValue(context);
        } catch (NullPointerException e) {
            //just use default value in that case
        }
        int hour = six / 60;
        int minute = six % 60;
        final Calendar calendar = Calendar.getInstance();
        int min_calendar = (calendar.get(Calendar.HOUR_OF_DAY) * 60) + calendar.get(Calendar.MINUTE);
        // Example: a time of 1080 gives 18:00. At 18:30 the current count 1110 is not below 1080,
        // so the date moves to tomorrow, and the alarm is not set in the past, where it would fire
        // at once.
        if (min_calendar >= six) {
            calendar.add(Calendar.DATE, 1);
        }
        if (setLater) {
            // Replaces the whole calendar value, so the day shift above has no effect for a later
            // reminder.
            calendar.setTimeInMillis(System.currentTimeMillis() + (3600 * 1000));
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            // Seconds are set to 1; milliseconds keep their current value.
            calendar.set(Calendar.SECOND, 1);

        }
        // With setInexactRepeating(), you have to use one of the AlarmManager interval
        // constants--in this case AlarmManager.INTERVAL_DAY.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, DueCardsRemainderReceiver.class);

        // Same request code and target as in cancelDueCardsRemainder. Scheduling again with a
        // matching PendingIntent replaces the earlier alarm rather than adding a second one.
        final PendingIntent pendingIntent =
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ?
                PendingIntent.getBroadcast(context, NOTIF_ID, intent, PendingIntent.FLAG_IMMUTABLE):
                PendingIntent.getBroadcast(context, NOTIF_ID, intent, 0);
        // RTC does not wake the device, and an inexact daily alarm may be delivered later than the
        // set time.
        alarmManager.setInexactRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Rebuilds a PendingIntent equal to the scheduled one, with the same request code, target and
     * flags, so the alarm manager cancels that alarm.
     */
    public static void cancelDueCardsRemainder(final Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        final PendingIntent pendingIntent =
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ?
                PendingIntent.getBroadcast(context, NOTIF_ID,
                        new Intent(context, DueCardsRemainderReceiver.class), PendingIntent.FLAG_IMMUTABLE):
                PendingIntent.getBroadcast(context, NOTIF_ID,
                        new Intent(context, DueCardsRemainderReceiver.class), 0);
        alarmManager.cancel(pendingIntent);
    }
}
