/*
 * Lets the user type a new email address, checks it with StringUtils.checkEmail and sends a
 * reprofile request carrying the id from getUserDnsId, the first and last name and the new
 * address. On success the user entity gets the new email and is saved through the user DAO.
 * ConfirmEmailActivity is then brought to the front while this screen finishes. The save button is
 * disabled while a request is pending and enabled again on success, failure, a missing network and
 * a SyncException. Network availability is checked twice, once before the analytics event and
 * again just before the request.
 */
package de.obviza.sync2.ui.profile.email;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.common.CommonDAOFactory;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.receiver.NetworkStateReceiver;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.login.model.ReprofileUserData;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.util.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EditEmailActivity extends BaseSync2Activity {
    private EditText userMail;
    private Button saveButton;
    private Button cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync2_activity_edit_email);
        getWindow().setBackgroundDrawable(null);
        initView();
        // Read once; the save lambda captures this value, and when it is null reProfileUser
        // returns at once, so saving does nothing.
        UserEntity user = UserManager.getInstance().getUser();
        if (user != null) {
            userMail.setText(user.getEmail());
        }
        saveButton.setOnClickListener(view ->
                onSaveButtonClick(user)
        );
        cancelButton.setOnClickListener(v -> finish());

        // Clear placeholder addresses so the user enters a real one
        userMail.setOnFocusChangeListener((view, hasFocus) -> {
            String text = userMail.getText().toString();
            // Runs on both gaining and losing focus. Text such as "a@vendor-mail.example" is
            // emptied; the empty text no longer matches, so the focus change from requestFocus
            // leaves it alone.
            if (text.contains("vendor-mail.example")) {
                userMail.setText("");
                userMail.requestFocus();
            }
        });

    }

    private void onSaveButtonClick(UserEntity user) {
        if (StringUtils.checkEmail(userMail.getText().toString())) {
            reProfileUser(user, userMail.getText().toString());
            // The error is cleared as soon as the request has been started; its outcome arrives
            // later in the callback.
            userMail.setError(null);
        } else {
            userMail.setError(getString(R.string.txt_account_email_invalid));
        }
    }

    private void initView() {
        initToolBar();
        userMail = (EditText) findViewById(R.id.userMail);
        saveButton = findViewById(R.id.saveButton);
        cancelButton = findViewById(R.id.cancelButton);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void reProfileUser(UserEntity user, final String newMail) {
        if (user == null) {
            return;
        }
        boolean isNetworkAvailable = NetworkStateReceiver.isNetworkAvailable(getApplicationContext(), false);
        if (isNetworkAvailable) {
            // Disabling the button keeps a second tap from sending another request while one is
            // pending; each path in doReProfileRequest enables it again.
            saveButton.setEnabled(false);

            // Logged before the request is sent, so it is recorded even if the update later fails.
            AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_updated_email), null, null);

            doReProfileRequest(new ReprofileUserData(user.getUserDnsId(), user.getFirstName(), user.getLastName(), newMail), user, newMail);
        } else {
            Toast.makeText(EditEmailActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
        }
    }

    private void doReProfileRequest(final ReprofileUserData reprofile, final UserEntity user, final String newMail) {
        Callback callback = new Callback() {
            @Override
            public void success(Object result, Response response) {
                // The held user is the one ConfirmEmailActivity shows and resends to.
                user.setEmail(newMail);
                // The new address is stored locally only after the server reported success.
                CommonDAOFactory.getUserDAO().update(user);
                showMessage(getResources().getString(R.string.msg_mail_was_updated));
                runOnUiThread(() -> {
                    saveButton.setEnabled(true);
                    // REORDER_TO_FRONT brings an existing ConfirmEmailActivity in this task
                    // forward instead of creating a new one; finish then removes this editor from
                    // the back stack.
                    Intent confirmEmailActivity = new Intent(EditEmailActivity.this, ConfirmEmailActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(confirmEmailActivity);
                    finish();
                });
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request only re-enables the button; no message is shown.
                runOnUiThread(() -> saveButton.setEnabled(true));
            }
        };
        try {
            // Second check, with the one-argument overload, just before sending; these branches
            // run on the calling thread, so the button is touched directly.
            if (NetworkStateReceiver.isNetworkAvailable(this)) {
                RestClientHelper.getRestClientInstance().reProfileUser(reprofile, callback);
            } else {
                showMessage(getString(R.string.network_error));
                saveButton.setEnabled(true);
            }
        } catch (SyncException e) {
            e.printStackTrace();
            showMessage(getString(R.string.network_error));
            saveButton.setEnabled(true);
        }
    }

    private void showMessage(final String text) {
        runOnUiThread(() ->
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show()
        );
    }
}
