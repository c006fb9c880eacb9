/*
 * Shows the signed-in user's profile: an email field, a save-password switch, a state-dependent
 * action button and a logout button. init fills the fields from UserManager's current user once
 * views are bound. onResume re-evaluates the user on each return to set what can be edited:
 * anonymous users get a change-email action, unconfirmed users a resend-confirmation action, and
 * confirmed users full editing. Logout tears down notifications, sync, reminders and scheduled
 * receivers, logs the user out, then clears the task and opens the login screen as a new root.
 * Activity results are forwarded to an embedded premium subscription fragment.
 */
package de.obviza.sync2.ui.login;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import de.obviza.manager.StatusBarManager;
import de.obviza.sync.manager.Sync1UserInfoManager;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.receiver.FreeSubjectSyncReceiver;
import de.obviza.sync2.receiver.NetworkStateReceiver;
import de.obviza.sync2.receiver.PurchasesSyncReceiver;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.service.SyncService;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.sync2.service.reminder.DueCardsRemainderReceiver;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.login.model.ChangeLoginData;
import de.obviza.sync2.ui.premium.OnByPremiumCallback;
import de.obviza.sync2.ui.premium.PremiumSubscriptionFrg;
import de.obviza.sync2.ui.profile.email.EditEmailActivity;
import de.obviza.sync2.util.NotificationHelper;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.util.LoginHelper;
import de.obviza.vtrainer.ApplicationTrainer;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(de.obviza.freeversion.beta.R.layout.sync2_activity_profile)
public class ProfileActivity extends BaseSync2Activity implements OnByPremiumCallback {

    public static final String TAG = "ProfileActivity";

    @ViewById
    protected View content;

    @ViewById(de.obviza.freeversion.beta.R.id.editTextEmail)
    protected EditText txtUserName;
    @ViewById(de.obviza.freeversion.beta.R.id.save_password)
    protected Switch savePassword;
    @ViewById(de.obviza.freeversion.beta.R.id.scroll)
    protected ScrollView scroll;

    @ViewById(de.obviza.freeversion.beta.R.id.password_remember)
    protected TextView lockedSwitcherMessage;

    @ViewById(de.obviza.freeversion.beta.R.id.actionButton)
    protected TextView actionButton;

    /**
     * Returns intent, for activity
     */
    public static Intent getIntent(Context context) {
        // Targets the ProfileActivity_ subclass, which binds the view fields and calls init.
        return ProfileActivity_.intent(context).get();
    }

    @AfterViews
    protected void init() {
        initToolBar();
        // The user may be null; then the title, email and switch keep their layout defaults.
        UserEntity user = UserManager.getInstance().getUser();
        if (user != null) {
            if (user.hasPremiumAccount()) {
                // Premium users see the app name as the toolbar title; others keep whatever title
                // the toolbar already had.
                getSupportActionBar().setTitle(getResources().getString(de.obviza.freeversion.beta.R.string.app_name));
            }
        }
        if (user != null) {
            txtUserName.setText(UserManager.getInstance().getUser().getEmail());
            // The switch starts from the stored preference; its current state is what
            // onLogoutClicked passes to UserManager.logout.
            savePassword.setChecked(user.getSavePassword());
        }
        // Logged each time init runs, that is, whenever the screen's views are bound.
        AmplitudeEventHelper.logAmplitudeEvent(getString(de.obviza.freeversion.beta.R.string.amplitude_user_open_logout), null, null);
    }

    @Override
    protected void onResume() {
        // The user is evaluated again on every resume, so coming back from EditEmailActivity
        // reflects the user's current state.
        super.onResume();
        UserEntity user = UserManager.getInstance().getUser();
        if (user != null) {
            if (user.isAnonymousUser()) { // when anonymous user is resumed,
                // user can only change his email
                disableOptions();
                lockedSwitcherMessage.setText(de.obviza.freeversion.beta.R.string.msg_remember_password_anonymous);
                actionButton.setText(de.obviza.freeversion.beta.R.string.btn_change_email);
                actionButton.setOnClickListener(view ->
                        startActivity(new Intent(ProfileActivity.this, EditEmailActivity.class)));
            } else if (user.isUnconfirmed()) {
                disableOptions();
                lockedSwitcherMessage.setText(de.obviza.freeversion.beta.R.string.msg_remember_password_unconfirmed);
                actionButton.setText(de.obviza.freeversion.beta.R.string.btn_confirm_email);
                actionButton.setOnClickListener(view -> confirmEmailClick());
            } else {
                // Confirmed, non-anonymous user: email editing and savePassword are enabled and the
                // lock message and action are hidden.
                txtUserName.setEnabled(true);
                savePassword.setEnabled(true);
                lockedSwitcherMessage.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
            }
            // Applied after the branches, so strict mode hides the action button even for
            // anonymous or unconfirmed users whose branch just made it visible.
            if (user.isInStrictMode()) {
                actionButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Locks both inputs and shows the explanation and the action button; callers set the button
     * text and click handler afterwards.
     */
    private void disableOptions() {
        txtUserName.setEnabled(false);
        savePassword.setEnabled(false);
        lockedSwitcherMessage.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Looks the premium fragment up by its container id; it is null when that fragment is not
        // attached, and the result still goes to the superclass either way.
        PremiumSubscriptionFrg frg = (PremiumSubscriptionFrg) getSupportFragmentManager().findFragmentById(de.obviza.freeversion.beta.R.id.premium_subscription_frg);
        if (frg != null) {
            frg.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Click({de.obviza.freeversion.beta.R.id.btn_logout})
    protected void onLogoutClicked() {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // Clears every notification this app has posted, before the version-specific status
        // handling below.
        notificationManager.cancelAll();
        AmplitudeEventHelper.logAmplitudeEvent(getString(de.obviza.freeversion.beta.R.string.amplitude_user_logout), null, null);

        LoginHelper.SyncVersion syncVersion = LoginHelper.INSTANCE.getSyncVersion(this);
        // For SYNC1 the status bar is switched to an offline state; any other sync version removes
        // the notification through NotificationHelper instead.
        if (syncVersion == LoginHelper.SyncVersion.SYNC1) {
            StatusBarManager.showYouAreOffline(this);
        } else {
            NotificationHelper.INSTANCE.removeNotification(this);
        }
        // Stops syncing, ends the Sync1 session and cancels the due-cards reminder and the
        // purchase and free-subject schedules before the user is logged out.
        SyncService.sendStopIntent(getApplicationContext());
        Sync1UserInfoManager.getInstance().logout();
        DueCardsRemainderReceiver.cancelDueCardsRemainder(this);
        PurchasesSyncReceiver.cancel(this);
        FreeSubjectSyncReceiver.cancel(this);
        // Passes the switch's current state, so a change the user made on this screen takes effect
        // here.
        UserManager.getInstance().logout(getApplicationContext(), savePassword.isChecked());
        try {
            // Pauses the current thread for one second before finishing; an interrupt only prints
            // the stack trace and the logout continues.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // finishAffinity closes this activity and those below it in the task; the login intent
        // then becomes the task's new root, with CLEAR_TOP added to the new-root flags.
        finishAffinity();
        startActivity(LoginActivity.getIntent(this).setFlags(ApplicationTrainer.getFlagsForNewRoot())
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    protected void confirmEmailClick() {
        // Reached only through the unconfirmed-user action button set in onResume, where the
        // current user was non-null.
        if (NetworkStateReceiver.isNetworkAvailable(getApplicationContext(), false)) {
            // Sends the stored email and password to the resend endpoint; the analytics event
            // records the logout screen as its source.
            resendPassword(new ChangeLoginData(UserManager.getInstance().getUser().getEmail(), UserManager.getInstance().getUser().getPassword()));
            AmplitudeEventHelper.logAmplitudeEvent(getString(de.obviza.freeversion.beta.R.string.amplitude_click_resend_email), null, AmplitudeEventHelper.setScreenProperti("logout_screen"));
        } else {
            Toast.makeText(this, de.obviza.freeversion.beta.R.string.network_error, Toast.LENGTH_LONG).show();
        }
    }

    private void resendPassword(ChangeLoginData changePassword) {

        // Both outcomes show a toast through showMessage, which switches to the UI thread, so it
        // does not matter which thread runs the callback.
        Callback callback = new Callback() {

            @Override
            public void success(Object o, Response response) {
                showMessage(getResources().getString(de.obviza.freeversion.beta.R.string.resend_password_success));

            }

            @Override
            public void failure(RetrofitError error) {
                showMessage(getResources().getString(de.obviza.freeversion.beta.R.string.network_error));
            }

        };
        try {
            RestClientHelper.getRestClientInstance().resendPassword(changePassword, callback);
        } catch (SyncException e) {
            e.printStackTrace();
            showMessage(getResources().getString(de.obviza.freeversion.beta.R.string.network_error));
        }
    }

    private void showMessage(final String text) {
        // Posted to the UI thread and built with the application context, so it can be called from
        // callback threads.
        runOnUiThread(() -> Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show());
    }

    @Override
    public void onByPremiumClick() {
        try {
            // Posted so the scroll runs after the pending layout pass and reaches the real bottom;
            // any exception is swallowed.
            scroll.post(() -> scroll.fullScroll(View.FOCUS_DOWN));
        } catch (Exception e) {
            // ignore
        }
    }
}
