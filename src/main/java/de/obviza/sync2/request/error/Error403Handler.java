/*
 * Handles HTTP 403 responses from the sync client. When the reply content equals
 * OLD_CLIENT_VERSION, it sends a local broadcast asking for an app update. Whenever a journal
 * record is supplied, that record is deleted. PleaseUpdateDialog is a dialog the user cannot
 * dismiss, and its OK button restarts the login screen.
 */
package de.obviza.sync2.request.error;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.journal.JournalDAOFactory;
import de.obviza.sync2.db.journal.entity.ContentInfoEntity;
import de.obviza.sync2.request.Response;
import de.obviza.sync2.ui.login.LoginActivity;
import de.obviza.util.Log;
import de.obviza.vtrainer.ApplicationTrainer;

import java.sql.SQLException;

public class Error403Handler implements ErrorHandler {
    /**
     * Action of the local broadcast sent when the server reports OLD_CLIENT_VERSION; receivers
     * must register for this exact string.
     */
    public static final String UPDATE_IS_NEEDED = "update_is_needed";

    /**
     * These values are matched against the reply content through toString(), which for an enum
     * constant is its declared name.
     */
    public enum ResponseType {
        OLD_CLIENT_VERSION,
        USER_SESSION_EXPIRED,
        INCORRECT_OWNER
    }

    public static class PleaseUpdateDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Making the fragment non-cancelable blocks back-press and outside-touch dismissal;
            // the builder flag alone does not do that for a DialogFragment.
            setCancelable(false);
            return new AlertDialog.Builder(getActivity()).setMessage(R.string.please_update).setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The only way out of the dialog is to open the login activity with
                            // the new-root flags from ApplicationTrainer.
                            startActivity(LoginActivity.getIntent(getActivity()).setFlags(
                                    ApplicationTrainer.getFlagsForNewRoot()));
                        }
                    }).create();
        }
    }

    /**
     * Handle the error with {@link ContentInfoEntity} connected to it
     * @param response The {@link Response}
     * @param contentInfo The {@link ContentInfoEntity} connected to the exception
     */
    @Override
    public void handleError(Response response, ContentInfoEntity contentInfo) {
        try {
            // Calling equals on the constant's name means a null reply content simply fails the
            // check instead of throwing.
            if (ResponseType.OLD_CLIENT_VERSION.toString().equals(response.getReplyContent())) {
                LocalBroadcastManager.getInstance(ApplicationTrainer.getAppContext())
                        .sendBroadcast(new Intent(UPDATE_IS_NEEDED));
            }
            // The record is deleted for every 403, not only for OLD_CLIENT_VERSION replies, so the
            // entry is not retried.
            if (contentInfo != null) {
                JournalDAOFactory.getContentInfoDAO().deleteById(contentInfo.getId());
            }
        } catch (SQLException e) {
            // A database failure is only logged; the broadcast above has already been sent by
            // then.
            Log.e(TAG, "SQL Error", e);
        }
    }
}
