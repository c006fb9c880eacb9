/*
 * Reports sync state by sending local broadcasts. Every helper ends in the five-argument
 * updateStatus, which puts an action string and three int extras (title, description, progress) on
 * an Intent and sends it through LocalBroadcastManager inside the app. Receivers tell states apart
 * by the SYNC_* action and read the values under the TITLE, DESCRIPTION and PROGRESS keys.
 */
package de.obviza.manager;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.obviza.db.general.entity.UserInfoEntity;
import de.obviza.freeversion.beta.R;

/**
 * Manager for status bar
 */
public final class StatusBarManager {

    // the class is purely static, so make the constructor inaccessible
    private StatusBarManager() {
    }

    /**
     * Receivers match these action strings exactly, so changing one stops any receiver registered
     * for the old value.
     */
    public static final String SYNC_IN_PROGRESS = "com.phase6.cloud.SYNC_IN_PROGRESS";
    public static final String SYNC_OK = "com.phase6.cloud.SYNC_OK";
    public static final String SYNC_ERROR = "com.phase6.cloud.SYNC_ERROR";
    public static final String SYNC_NO_SUBSCRIPTION = "com.phase6.cloud.SYNC_NO_SUBSCRIPTION";
    public static final String SYNC_OFFLINE = "com.phase6.cloud.SYNC_OFFLINE";
    public static final String TITLE = "title";
    public static final String DESCRIPTION = "description";
    public static final String PROGRESS = "progress";


    /**
     * The shorter overloads send 0 for the missing description and progress.
     */
    public static void updateStatus(Context context, String action, int title) {
        updateStatus(context, action, title, 0, 0);
    }

    public static void updateStatus(Context context, String action, int title, int description) {
        updateStatus(context, action, title, description, 0);
    }

    /**
     * Title and description travel as string resource ids, not text, so receivers must resolve
     * them; 0 is sent when none was given.
     */
    public static void updateStatus(Context context, String action, int title, int description, int progress) {
        Intent i = new Intent();
        i.setAction(action);
        i.putExtra(TITLE, title);
        i.putExtra(DESCRIPTION, description);
        i.putExtra(PROGRESS, progress);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    public static void showIsInProgress(Context context, int title) {
        updateStatus(context, SYNC_IN_PROGRESS, title);
    }

    public static void showIsInProgress(Context context, int title, int description) {
        updateStatus(context, SYNC_IN_PROGRESS, title, description, 0);
    }

    public static void showIsInProgress(Context context, int title, int description, int progress) {
        updateStatus(context, SYNC_IN_PROGRESS, title, description, progress);
    }

    /**
     * Users with the sync role get the OK state with title and details; all others get the
     * no-subscription state with only a title.
     */
    public static void showCloud(Context context, UserInfoEntity userInfoEntity) {
        if (userInfoEntity.hasSyncRole()) {
            updateStatus(context, SYNC_OK, R.string.content_synchronized, R.string.content_synchronized_details);
        } else {
            updateStatus(context, SYNC_NO_SUBSCRIPTION, R.string.no_subscribtion);
        }
    }

    public static void showYouAreOffline(Context context) {
        updateStatus(context, SYNC_OFFLINE, R.string.you_are_offline);
    }

    public static void showError(Context context, int title) {
        updateStatus(context, SYNC_ERROR, title);
    }
}
