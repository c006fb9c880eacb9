/*
 * Password-reset screen: the user enters an email, which is checked and passed to
 * ForgotPasswordIntentService_, and the screen waits for a local broadcast with the action
 * "request_password_reset_callback" to report the outcome. The subclass ForgotPasswordActivity_
 * binds the views and calls init, which prefills the field from emailPassed. While a request runs,
 * showProgress swaps the content view for the progress bar.
 */
package de.obviza.sync2.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.receiver.NetworkStateReceiver;
import de.obviza.sync2.ui.login.services.ForgotPasswordIntentService_;
import de.obviza.util.StringUtils;

public class ForgotPasswordActivity extends FragmentActivity {

    protected EditText emailEditText;
    protected ProgressBar progressBar;
    protected View contentView;
    protected String emailPassed;

    /**
     * Returns an intent for the subclass with the email as the "emailPassed" extra, which it
     * copies into emailPassed before init.
     */
    public static Intent getIntent(Context context, String emailPassed) {
        return ForgotPasswordActivity_.intent(context).emailPassed(emailPassed).get();
    }

    /**
     * Precondition: emailEditText is bound. A null emailPassed shows as an empty field, since
     * TextView treats null text as empty.
     */
    protected void init() {
        emailEditText.setText(emailPassed);
    }

    private void showProgress(final boolean show) {
        // The two views are always switched in opposite directions, so exactly one of them is
        // visible.
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        contentView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    protected void onRequestPasswordRestoreClicked() {
        // Offline, only a toast is shown; no validation runs and no request is sent.
        if (NetworkStateReceiver.isNetworkAvailable(getApplicationContext(), false)) {
            String email = emailEditText.getText().toString();
            // Empty or malformed input marks the field with an error and focuses it, and the
            // request is not sent.
            if (TextUtils.isEmpty(email) || !StringUtils.checkEmail(email)) {
                emailEditText.setError(getString(R.string.txt_account_email_invalid));
                emailEditText.requestFocus();
                return;
            }
            // Progress stays visible until the callback broadcast arrives. The receiver stays
            // registered from the first resume until destroy, so a reply sent while paused is delivered.
            showProgress(true);
            ForgotPasswordIntentService_.intent(this).requestPasswordReset(email).start();
        } else {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_LONG).show();
        }
    }

    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Progress is hidden on any callback, success or failure, so the form becomes usable
            // again.
            showProgress(false);
            // Defaults to true, so a callback without the "succeeded" extra counts as success and
            // closes the screen.
            boolean dataSendingSuccess = intent.getBooleanExtra("succeeded", true);
            if (dataSendingSuccess) {
                Toast.makeText(context, getString(R.string.txt_account_email_sent_recover), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                String errorText = intent.getStringExtra("message");
                // On failure the screen stays open with the email still entered, so the user can
                // try again.
                Toast.makeText(context, errorText, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private Receiver broadcastReceiver = new Receiver();
    /**
     * Set once and never cleared, so the receiver is registered a single time however often the
     * activity resumes.
     */
    private boolean receiverRegistered;

    @Override
    protected void onResume() {
        super.onResume();
        if (receiverRegistered) {
            return;
        }
        receiverRegistered = true;
        IntentFilter cloudSyncSendIntentFilter = new IntentFilter();
        cloudSyncSendIntentFilter.addAction("request_password_reset_callback");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, cloudSyncSendIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the single registration in onResume, so the receiver is removed only when the
        // activity ends.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }
}
