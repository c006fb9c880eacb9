/*
 * Records a tap on a reminder notification with the analytics helpers. Each of the three reminder
 * types logs an app-start event to Amplitude tagged with its own source. Only the streak and
 * due-card reminders also log a Firebase click event.
 */
package de.obviza.sync2.util.push_notification;

import android.content.Context;
import android.text.TextUtils;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.sync2.util.event.FirebaseEventHelper;

public class NotificationLogger {

    /**
     * Logs click even to Firebase and Amplitude analytics
     * */
    public static void logClickEvent(Context text, String notificationType) {
        // Stays empty unless the type has a Firebase event, so the first-practice reminder and
        // unknown types send nothing to Firebase.
        String eventMessage = "";
        // Types not listed fall to the default case and log no events at all.
        switch (notificationType) {
            case NotificationType.STREAK_REMINDER:
                eventMessage = text.getString(R.string.firebase_streak_reminder_click);

                AmplitudeEventHelper.logAmplitudeEvent(text.getString(R.string.amplitude_started_app), null, AmplitudeEventHelper.setOpenAppEventParam("ReminderStreak"));

                break;
            case NotificationType.FIRST_PRACTICE_NOT_FINISHED:
                AmplitudeEventHelper.logAmplitudeEvent(text.getString(R.string.amplitude_started_app), null, AmplitudeEventHelper.setOpenAppEventParam("ReminderNotFinishedFirstPractice"));
                break;
            case NotificationType.DUE_CARDS_REMINDER:
                eventMessage = text.getString(R.string.firebase_due_cards_reminder_click);

                AmplitudeEventHelper.logAmplitudeEvent(text.getString(R.string.amplitude_started_app), null, AmplitudeEventHelper.setOpenAppEventParam("ReminderDueCards"));
                break;
            default:
                // nothing
        }

        // The empty check is what keeps types without a Firebase message from logging a blank
        // event.
        if (!TextUtils.isEmpty(eventMessage)) {
            FirebaseEventHelper.logEvent(eventMessage, null);
        }
    }
}
