/*
 * Shows and removes the app's status-bar notifications through one shared builder and one channel.
 * The upload and download methods post progress under NOTIFICATION_ID, at most one update per 100
 * ms, and each cancels any pending auto-removal. showSyncFinishedNotification then reuses the same
 * builder to post a completion message and schedules its removal after NOTIFICATION_REMOVE_DELAY.
 * The canceled flag links these steps: removeNotification sets it and each show method other than
 * showSyncFinishedNotification clears it, so the finished message is not posted once the
 * notification has been removed. showNotification posts one-off messages with a builder of their
 * own under an id the caller chooses.
 */
package de.obviza.sync2.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.home.HomeActivity;
import de.obviza.vtrainer.ApplicationTrainer;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.time.DateUtils;

public enum NotificationHelper {
    INSTANCE;

    public static final int MIGRATION = 2;
    public static final int PURCHASE = 4;
    public static final int EXPIRATION = 3;
    public static final int SUBSCRIPTION = 1;
    public static final int PHASES_CHANGE = 5;
    public static final int NOTIFICATION_ID = 0;
    public static final int NOTIFICATION_REMOVE_DELAY = 5000;
    public static final int FIVE_MIN_REMOVE_DELAY = 120000;
    /**
     * Filled by getBuilder; prepareNotification calls getBuilder first so the channel exists and
     * this id is set before a new builder is made with it.
     */
    private String channelId;
    /**
     * Shared by all progress methods and showSyncFinishedNotification, so settings made by one,
     * such as setAutoCancel or setOnlyAlertOnce, stay on it for the next.
     */
    private NotificationCompat.Builder mBuilder;
    /**
     * Starts at construction time, so a progress update within the first 100 ms after that is
     * dropped.
     */
    private Date lastUpdateTime = new Date();
    private Timer timer;
    /**
     * True after removeNotification, false after any show call except
     * showSyncFinishedNotification, which posts only while it is false.
     */
    private boolean canceled = false;

    private NotificationCompat.Builder getBuilder() {
        // The channel and the builder are made once and then reused; the channel id and its
        // visible name come from the same string resource, and a tap starts the activity intent
        // from getPendingIntent.
        if (mBuilder == null || channelId == null) {
            Context context = ApplicationTrainer.getAppContext();
            String channelId = context.getString(R.string.push_chanel_general_name);
            String channelDescription = context.getString(R.string.push_chanel_general_description);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(channelDescription);
            mNotificationManager.createNotificationChannel(channel);
            this.channelId = channelId;
            mBuilder = new NotificationCompat.Builder(context, channelId);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
            mBuilder.setContentIntent(getPendingIntent(context));
        }
        return mBuilder;
    }

    private boolean isDelayEnough() {
        Date currentTime = new Date();
        // Accepts a call only if more than 100 ms passed since the last accepted one: with the
        // last accepted at t=0, a call at t=50 is dropped and leaves lastUpdateTime alone, while
        // one at t=150 is shown and becomes the new reference. At exactly 100 ms before() is
        // false, so that call is dropped too.
        Date comparisonTime = DateUtils.addMilliseconds(lastUpdateTime, 100);
        if (comparisonTime.before(currentTime)) {
            lastUpdateTime = currentTime;
            return true;
        }
        return false;
    }

    public void showUploadNotification(Context context, long progress, long maxProgress) {
        // Dropped updates are not queued, so a final progress value that arrives within 100 ms of
        // the previous one is never shown.
        if (isDelayEnough()) {
            canceled = false;
            int percentage = getPercentage(progress, maxProgress);

            // Both values are narrowed to int by the casts, while the percentage in the text is
            // computed from the long values.
            getBuilder().setProgress((int) maxProgress, (int) progress, false)
                    .setSmallIcon(R.drawable.upload_animation)
                    .setTicker(context.getString(R.string.notification_title_uploading))
                    .setContentText(context.getString(R.string.notification_text_uploading, percentage))
                    .setContentTitle(context.getString(R.string.app_name))
                    .setWhen(SystemDate.getCurrentDate().getTime())
                    .setShowWhen(true);
            updateNotification(context, mBuilder, NOTIFICATION_ID);
            // Clears a removal scheduled by an earlier finished notification, so the new progress
            // is not removed 5000 ms later.
            cancelTimer();
        }
    }

    public void showContentDownloadNotification(Context context, long progress, long maxProgress) {
        if (isDelayEnough()) {
            canceled = false;
            getBuilder().setProgress((int) maxProgress, (int) progress, false)
                    .setSmallIcon(R.drawable.download_animation)
                    .setTicker(context.getString(R.string.notification_title_downloading_content))
                    .setContentText(context.getString(R.string.notification_title_downloading_content))
                    .setContentTitle(context.getString(R.string.app_name))
                    .setWhen(SystemDate.getCurrentDate().getTime())
                    .setShowWhen(true);
            updateNotification(context, mBuilder, NOTIFICATION_ID);
            cancelTimer();
        }
    }

    public void showMetadataDownloadNotification(Context context, long progress, long maxProgress) {
        if (isDelayEnough()) {
            canceled = false;
            getBuilder().setProgress((int) maxProgress, (int) progress, false)
                    .setSmallIcon(R.drawable.download_animation)
                    .setTicker(context.getString(R.string.notification_title_downloading_metadata))
                    .setContentText(context.getString(R.string.notification_title_downloading_metadata))
                    .setContentTitle(context.getString(R.string.app_name))
                    .setWhen(SystemDate.getCurrentDate().getTime())
                    .setShowWhen(true);
            updateNotification(context, mBuilder, NOTIFICATION_ID);
            cancelTimer();
        }
    }

    public void showDownloadSubjectNotification(Context context, String subjectName, int resId, long progress, long maxProgress) {
        if (isDelayEnough()) {
            canceled = false;
            // The title carries the subject name; the text is whatever string resource the caller
            // passes as resId.
            getBuilder().setProgress((int) maxProgress, (int) progress, false)
                    .setSmallIcon(R.drawable.download_animation)
                    .setTicker(context.getString(R.string.notification_title_downloading))
                    .setContentText(context.getString(resId))
                    .setContentTitle(context.getString(R.string.notification_title_downloading_subject, subjectName))
                    .setWhen(SystemDate.getCurrentDate().getTime())
                    .setShowWhen(true);
            updateNotification(context, mBuilder, NOTIFICATION_ID);
            cancelTimer();
        }
    }

    public void showMediaDownloadNotification(Context context, long progress, long maxProgress) {
        if (isDelayEnough()) {
            canceled = false;
            int percentage = getPercentage(progress, maxProgress);
            getBuilder().setProgress((int) maxProgress, (int) progress, false)
                    .setSmallIcon(R.drawable.download_animation)
                    .setTicker(context.getString(R.string.notification_title_downloading_media))
                    .setContentText(context.getString(R.string.notification_text_downloading_media, percentage))
                    .setContentTitle(context.getString(R.string.app_name))
                    .setWhen(SystemDate.getCurrentDate().getTime())
                    .setShowWhen(true);
            updateNotification(context, mBuilder, NOTIFICATION_ID);
            cancelTimer();
        }
    }

    public void removeNotification(Context context) {
        removeNotification(context, NOTIFICATION_ID);
    }

    public void removeNotification(Context context, int notificationId) {
        // Set before cancelling, and set for any id, so a later showSyncFinishedNotification stays
        // hidden until some other show method clears the flag.
        canceled = true;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.cancel(notificationId);
        }
    }

    public void showSyncFinishedNotification(Context context) {
        // setProgress(0, 0, false) removes the progress bar left by earlier updates. Unlike the
        // progress methods, this call is not throttled.
        getBuilder().setOnlyAlertOnce(true)
                .setProgress(0, 0, false)
                .setTicker(context.getString(R.string.sync2_content_synchronized))
                .setContentText(context.getString(R.string.sync2_content_synchronized))
                .setContentTitle(context.getString(R.string.app_name))
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_stat_notify_message)
                .setWhen(SystemDate.getCurrentDate().getTime())
                .setShowWhen(true);
        // The timer is scheduled even when canceled is true; when it fires after 5000 ms it
        // removes NOTIFICATION_ID and sets canceled.
        startTimer();
        if (!canceled) {
            updateNotification(context, mBuilder, NOTIFICATION_ID);
        }
    }

    public NotificationCompat.Builder prepareNotification(Context context, String title, String text, int iconId, int notificationId) {
        // Called only so the channel exists and channelId is set; a separate builder is made, so
        // the progress state on the shared builder is untouched.
        getBuilder();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))
                .setSmallIcon(iconId)
                .setTicker(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(getPendingIntent(context));
        return builder;
    }

    public void showNotification(Context context, String title, String text, int iconId, int notificationId) {
        canceled = false;
        NotificationCompat.Builder builder = prepareNotification(context, title, text, iconId, notificationId);
        updateNotification(context, builder, notificationId);
        cancelTimer();
    }

    private void updateNotification(Context context, NotificationCompat.Builder builder, int notificationId) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Any exception from looking up the channel or posting, including a null notification
        // manager, goes to Crashlytics instead of the caller.
        try {
            NotificationChannel channel = mNotificationManager.getNotificationChannel(channelId);
            mNotificationManager.notify(notificationId, builder.build());
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    private void startTimer() {
        // Schedules only when no timer is held, so repeated finished notifications keep the first
        // deadline; cancelTimer clears the field.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    removeNotification(ApplicationTrainer.getAppContext());
                }
            }, NOTIFICATION_REMOVE_DELAY);
        }
    }

    private void cancelTimer() {
        if (timer != null) {
            // Timer.cancel discards the removal if it has not run yet, and nulling the field lets
            // startTimer schedule again.
            timer.cancel();
            timer = null;
        }
    }

    private PendingIntent getPendingIntent(Context context) {
        Intent notificationIntent = HomeActivity.getIntent(context);
        // From API 31 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is used there;
        // older versions use FLAG_UPDATE_CURRENT.
        if (Build.VERSION.SDK_INT >= 31) {
            return PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        }
        return PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private int getPercentage(long progress, long maxProgress) {
        int percentage = 0;
        // Progress at or above the maximum gives 100, which also covers a maximum of 0 without
        // dividing by zero; otherwise the value is truncated, e.g. 2 of 3 gives 66.67 and shows
        // 66.
        if (progress >= maxProgress) {
            percentage = 100;
        } else {
            float percentageFloat = 100.0f * (float) progress / (float) maxProgress;
            percentage = (int) percentageFloat;
        }
        return percentage;
    }
}
