/*
 * Turns incoming push messages into system notifications and keeps per-user push registration
 * flags current. When a stored flag marks the database as transferred, each message's title, body
 * and data go straight to a compatibility handler. Otherwise a data message is handled either as a
 * deep-link push or as a JSON event addressed to one owner. Event pushes get text chosen by event
 * type and are checked against the last text shown for the current user. They then reach
 * sendNotification, which builds the tap intent, the channel and the notification. The instance
 * fields carry the parsed payload and the texts from onMessageReceived into that call.
 */
package de.obviza.sync2.util.push_notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import de.obviza.freeversion.beta.R;
import de.obviza.shared.data.manager.fcm.MyFirebaseMessagingServiceOldAppCompatibility;
import de.obviza.sync2.db.common.CommonDAOFactory;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.ui.home.HomeActivity_;
import de.obviza.sync2.ui.home.MarketingOfferActivity;
import de.obviza.util.SharedPreferencesUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Keys read from the event JSON object.
     */
    private static final String EVENT_TYPE = "eventType";
    private static final String TITLE = "title";
    private static final String NOTIFICATION = "notification";
    private static final String DETAIL = "detail";

    /**
     * Overwritten by each handled message. They only pass state between the parsing steps and
     * sendNotification, and they keep the values of earlier messages until replaced.
     */
    private JSONObject pushObject;
    private String notificationTitle;
    private String notificationText;
    private String notificationDetail;
    private NotificationManager mNotificationManager;

    /**
     * Checks run in a fixed order: the transfer flag, then whether there is data, then deepLink,
     * then the JSON event. In the legacy branch any failed check ends handling without a
     * notification.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        // If DB is transferred to KMM use new APP
        if (isKmmApp()) {
            // Both stay null for data-only messages, and the compatibility handler receives them
            // that way.
            String title = null;
            String body = null;
            RemoteMessage.Notification notification = message.getNotification();
            if (notification != null) {
                title = notification.getTitle();
                body = notification.getBody();
            }
            Map<String, String> data = message.getData();
            new MyFirebaseMessagingServiceOldAppCompatibility().onMessageReceived(title, body, data);

        } else {
            // Check if message contains a data payload.
            Map<String, String> data = message.getData();
            // A message with an empty data map shows nothing here, even if it carries a
            // notification block.
            if (data.size() > 0) {
                //check if message is the marketing push
                if (!TextUtils.isEmpty(data.get("deepLink"))) {
                    // A non-empty deepLink marks a marketing push. Its text and title come from
                    // the notification block and may be null, and no subtext is passed.
                    RemoteMessage.Notification notification = message.getNotification();
                    notificationText = notification != null ? notification.getBody() : null;
                    notificationTitle = notification != null ? notification.getTitle() : null;
                    //get deep link from push message
                    String deepLink = data.get("deepLink");
                    sendNotification(notificationTitle, notificationText, null, deepLink);
                } else { // message is dto one
                    try {
                        // The event itself is a JSON string under the data key; without it the
                        // message is ignored.
                        String dataJson = message.getData().get("data");
                        if (dataJson == null) {
                            return;
                        }
                        pushObject = new JSONObject(dataJson);
                        // idToOwner.ownerId is required: if either part is missing, getJSONObject
                        // or getString throws and the outer catch drops the message.
                        JSONObject idToOwnerObject = pushObject.getJSONObject("idToOwner");
                        String idToOwner = idToOwnerObject.getString("ownerId");
                        // Only the signed-in user who owns the event sees it. For example, ownerId
                        // "a1" with a current user DNS id of "b2" returns before any text is
                        // built. With no user at all it also returns.
                        if (UserManager.getInstance().getUser() == null
                                || !UserManager.getInstance().getUser().getUserDnsId().equals(idToOwner)) {
                            return;
                        }
                        String eventType;
                        // The app name is the default title; only MARKETING replaces it.
                        notificationTitle = getResources().getString(R.string.app_name);
                        boolean needsResendNotification;
                        // A missing eventType throws and aborts the whole message.
                        eventType = pushObject.getString(EVENT_TYPE);
                        // based on event type add notification content (title & text)
                        switch (eventType) {
                            case NotificationType.PURCHASE_DEMO:
                                // Prefers the payload's notification text, then a space, then the
                                // title. If the notification key is absent, the fallback resource
                                // string is joined to the title with no space added.
                                try {
                                    notificationText = pushObject.getString(NOTIFICATION) + " " + pushObject.getString(TITLE);
                                } catch (JSONException e) {
                                    notificationText = getResources().getString(R.string.push_purchase_demo) + pushObject.getString(TITLE);
                                }
                                // The detail plus the cards string becomes the subtext; a missing
                                // detail key throws here and no notification is shown.
                                notificationDetail = pushObject.getString(DETAIL) + " " + getResources().getString(R.string.push_cards);
                                break;
                            case NotificationType.PURCHASE:
                                try {
                                    notificationText = pushObject.getString(NOTIFICATION) + " " + pushObject.getString(TITLE);
                                } catch (JSONException e) {
                                    notificationText = getResources().getString(R.string.push_purchase) + pushObject.getString(TITLE);
                                }
                                notificationDetail = pushObject.getString(DETAIL) + " " + getResources().getString(R.string.push_cards);
                                break;
                            case NotificationType.PARENT_ACTIVATED:
                                try {
                                    // The title is formatted into the resource string's
                                    // placeholder rather than appended.
                                    notificationText = getResources().getString(R.string.push_activated_by_parent, pushObject.getString(TITLE));
                                } catch (JSONException e) {
                                    notificationText = getResources().getString(R.string.push_activated_by_parent, pushObject.getString(TITLE));
                                }
                                notificationDetail = pushObject.getString(DETAIL) + " " + getResources().getString(R.string.push_cards);
                                break;
                            case NotificationType.TEACHER_ACTIVATED:
                                try {
                                    notificationText = getResources().getString(R.string.push_activated_by_teacher, pushObject.getString(TITLE));
                                } catch (JSONException e) {
                                    notificationText = getResources().getString(R.string.push_activated_by_teacher, pushObject.getString(TITLE));
                                }
                                notificationDetail = pushObject.getString(DETAIL) + " " + getResources().getString(R.string.push_cards);
                                break;
                            case NotificationType.MIGRATION_STARTED:
                                notificationText = getResources().getString(R.string.push_migration_started);
                                // An empty detail gives the notification an empty subtext.
                                notificationDetail = "";
                                break;
                            case NotificationType.MIGRATION_FINISHED:
                                notificationText = getResources().getString(R.string.push_migration_finished);
                                notificationDetail = pushObject.getString(DETAIL) + " " + getResources().getString(R.string.push_cards);
                                break;
                            case NotificationType.MARKETING:
                                // Marketing events take both the title and the body text from the
                                // payload instead of from resources.
                                notificationTitle = pushObject.getString(TITLE);
                                notificationText = pushObject.getString(DETAIL);
                                notificationDetail = "";
                                break;
                            case NotificationType.GROUP_WAS_DELETED:
                                notificationText = getResources().getString(R.string.push_group_was_deleted);
                                // Every underscore in the resource text is replaced by the payload
                                // title. For example, "Group _ removed" with title "Math" becomes
                                // "Group Math removed".
                                notificationText = notificationText.replace("_", pushObject.getString(TITLE));
                                notificationDetail = "";
                                break;
                            case NotificationType.NEW_GROUP_MEMBER:
                                notificationText = getResources().getString(R.string.push_new_group_member) + pushObject.getString(TITLE);
                                // Membership events show the payload detail as is, without the
                                // cards suffix.
                                notificationDetail = pushObject.getString(DETAIL);
                                break;
                            case NotificationType.REMOVED_GROUP_MEMBER:
                                notificationText = getResources().getString(R.string.push_removed_group_member) + pushObject.getString(TITLE);
                                notificationDetail = pushObject.getString(DETAIL);
                                break;
                            case NotificationType.GAINED_GROUP_ADMIN:
                                notificationText = getResources().getString(R.string.push_gained_group_admin) + pushObject.getString(TITLE);
                                notificationDetail = "";
                                break;
                            case NotificationType.LOST_GROUP_ADMIN:
                                notificationText = getResources().getString(R.string.push_lost_group_admin) + pushObject.getString(TITLE);
                                notificationDetail = "";
                                break;
                            default:
                                // Unknown event types end here, with no notification and no stored
                                // text.
                                return;
                        }
                        // Activation events bypass the duplicate check below, so they are shown
                        // every time they arrive.
                        needsResendNotification = TextUtils.equals(eventType, NotificationType.TEACHER_ACTIVATED)
                                || TextUtils.equals(eventType, NotificationType.PARENT_ACTIVATED);

                        // only send if recently wasn't sent
                        if (!TextUtils.equals(SharedPreferencesUtils.getString(getApplicationContext(), UserManager.getInstance().getUser().getEmail() + "notification"), notificationText)
                                || needsResendNotification) {
                            // The last shown text is stored under the user's email followed by
                            // "notification". A new text is shown only if it differs: two
                            // identical PURCHASE pushes in a row show once, while one with a
                            // different title shows again.
                            sendNotification(notificationTitle, notificationText, notificationDetail, null);
                            // Saved after posting, so the next identical push for this user is
                            // suppressed. Another user's email gives a separate key.
                            SharedPreferencesUtils.setString(getApplicationContext(), UserManager.getInstance().getUser().getEmail() + "notification", notificationText);
                        }
                    } catch (JSONException e) {
                        // JSON errors are only printed; the message is dropped.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Reads a stored boolean that is false when never set, so messages use the legacy path until
     * the flag is written.
     */
    private boolean isKmmApp() {
        return SharedPreferencesUtils.getBoolean(this, "is_database_transferred", false);
    }


    /**
     * Builds and posts one notification. The text also fills the expanded style, toastText becomes
     * the subtext, and a null deepLink makes a tap open the home screen.
     */
    private void sendNotification(String title, String text, String toastText,
                                  String deepLink) {
        // Fetched on every call and kept in the field.
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent contentIntent;
        Intent i;
        if (deepLink != null) {
            //create contentIntent with deep link
            if (deepLink.contains("openIn")) { // handle new deep link for backend push
                // Links containing openIn get the session id appended when a user is logged in.
                // For example, "x?openIn=app" becomes "x?openIn=app&JossoSessionId=" followed by
                // the id.
                if (!UserManager.isUserLoggedOut(this)) {
                    deepLink = deepLink + "&JossoSessionId=" + UserManager.getInstance().getUser().getJossoSessionId();
                }
                // openIn=browser hands the link to an outside app through a view intent. Any other
                // openIn link loads inside MarketingOfferActivity, which is brought to the front
                // if it already exists.
                if (useBrowser(deepLink)) {
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
                } else {
                    i = new Intent(this, MarketingOfferActivity.class).putExtra("url_key", deepLink).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                }
            } else {
                // Links without openIn open as plain view intents, with no session id added.
                i = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
            }
        } else {
            i = new Intent(this, HomeActivity_.class);
        }
        // The request code is the current time cut to an int, so each notification gets its own
        // PendingIntent instead of matching an earlier one built from the same intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            //In Android 12, it's necessary to add a declaration of mutability to the flags, and it's recommended to declare it immutable, unless there's a strong reason why it should be mutable.
            contentIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), i, PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, (int) System.currentTimeMillis(), i, 0);
        }
        // The localized channel name also serves as the channel id, here and in the builder, so
        // both calls must use the same string.
        CharSequence name = getString(R.string.push_chanel_general_name);
        String description = getString(R.string.push_chanel_general_description);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel(name.toString(), name, importance);
        channel.setDescription(description);
        // A channel whose id is the package name is removed before the general channel is created.
        if (mNotificationManager.getNotificationChannel(getPackageName()) != null) {
            mNotificationManager.deleteNotificationChannel(getPackageName());
        }
        mNotificationManager.createNotificationChannel(channel);
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        Notification.Builder builder = new Notification.Builder(this, name.toString());

        builder.setLargeIcon(largeIcon)
                .setSmallIcon(R.drawable.p6_logo_grey)
                .setContentTitle(title)
                .setContentText(text)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setAutoCancel(true);
        // BigTextStyle lets long texts expand beyond a single line.
        builder.setStyle(new Notification.BigTextStyle().bigText(text));
        // Null for deep-link pushes, which shows no subtext.
        builder.setSubText(toastText);
        builder.setContentIntent(contentIntent);
        try {
            // The id is the current time, so new notifications stack instead of replacing earlier
            // ones. A failure to post goes to Crashlytics instead of crashing the service.
            mNotificationManager.notify((int) System.currentTimeMillis(), builder.build());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * A plain substring test on the whole link, so the parameter may appear anywhere in it.
     */
    private boolean useBrowser(String notificationLink) {
        return notificationLink.contains("openIn=browser");
    }

    //Update device status of all user, when token is refreshed
    @Override
    public void onNewToken(String token) {
        // Marks every locally stored user as needing registration, so that sendPushTokenToServer
        // sends the new token on its next call for each of them.
        List<UserEntity> usersList = CommonDAOFactory.getUserDAO().getAll();
        for (int i = 0; i < usersList.size(); i++) {
            SharedPreferencesUtils.setBoolean(getApplicationContext(), "send_user_push_token_" + usersList.get(i).getUserDnsId(), true);
        }
        super.onNewToken(token);
    }
}
