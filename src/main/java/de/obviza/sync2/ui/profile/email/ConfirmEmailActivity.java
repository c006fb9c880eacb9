/*
 * Shows the signed-in user's email address and lets the user ask the server to send the
 * confirmation mail again, or open EditEmailActivity to change the address. onCreate takes the
 * user from UserManager once and wires both buttons, and onResume writes that held user's email
 * into the field each time the screen returns. A resend builds ChangeLoginData from the held email
 * and the current user's password and hands it to the REST client with a callback. Each reported
 * outcome appears as a long toast posted to the UI thread.
 */
package de.obviza.sync2.ui.profile.email;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.receiver.NetworkStateReceiver;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.login.model.ChangeLoginData;
import de.obviza.sync2.util.event.AmplitudeEventHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ConfirmEmailActivity extends BaseSync2Activity {

    private EditText userMail;
    private Button confirmEmailButton;
    private Button changeEmailButton;

    /**
     * Read once in onCreate and not reloaded here; onResume only re-reads its email.
     */
    private UserEntity user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync2_activity_confirm_email);
        // Removes the window background drawable, so only the layout's own background is painted.
        getWindow().setBackgroundDrawable(null);
        user = UserManager.getInstance().getUser();
        initView();
        confirmEmailButton.setOnClickListener(v -> confirmEmail(user));
        changeEmailButton.setOnClickListener(v -> {
            startActivity(new Intent(this, EditEmailActivity.class));
        });
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and again whenever the screen comes back, for example after
        // EditEmailActivity finishes, so the field shows whatever email the held user has at that
        // moment.
        super.onResume();
        if (user != null) {
            userMail.setText(user.getEmail());
        }
    }

    private void initView() {
        initToolBar();
        userMail = findViewById(R.id.userMail);
        confirmEmailButton = findViewById(R.id.confirmEmailButton);
        changeEmailButton = findViewById(R.id.changeEmailButton);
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


    private void confirmEmail(UserEntity user) {
        boolean networkAvailable = NetworkStateReceiver.isNetworkAvailable(this, false);
        if (networkAvailable) {
            // The email comes from the passed user, while the password is fetched from
            // UserManager's current user at click time.
            ChangeLoginData login = new ChangeLoginData(user.getEmail(), UserManager.getInstance().getUser().getPassword());
            resendPassword(login);
            // The analytics event is logged as soon as the request has been started, whatever its
            // outcome.
            AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_click_resend_email), null, AmplitudeEventHelper.setScreenProperti("confirm_screen"));
        } else {
            // Offline, only a toast is shown and no request is made.
            showMessage(getString(R.string.network_error));
        }
    }

    private void resendPassword(final ChangeLoginData login) {
        Callback callback = new Callback() {

            // The toast names the address the mail was sent to. A failed request shows an error toast.
            @Override
            public void success(Object result, Response response) {
                showMessage(getResources().getString(R.string.msg_confirm_success, login.getLogin()));
            }

            @Override
            public void failure(RetrofitError error) {
                showMessage(getString(R.string.network_error));
            }
        };

        try {
            RestClientHelper.getRestClientInstance().resendPassword(login, callback);
        } catch (SyncException e) {
            // A SyncException is only printed and no toast appears.
            e.printStackTrace();
        }
    }

    private void showMessage(final String text) {
        // Callbacks may arrive off the main thread; runOnUiThread posts the toast there, or runs
        // it at once when already on it.
        runOnUiThread(() ->
                Toast.makeText(this, text, Toast.LENGTH_LONG).show()
        );
    }

}
