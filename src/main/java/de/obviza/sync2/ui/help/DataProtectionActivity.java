/*
 * Shows the data-protection menu and routes each entry to another screen. Terms and privacy taps
 * open AgbActivity with a localized URL, but only when the network is up. The permissions entry
 * opens PermissionActivity. The account entry opens a page built from the user's session id. The
 * data-processing entry is blocked for users in strict mode. The user is read once in onCreate and
 * captured by the click handlers, so a later login change only takes effect when the activity is
 * recreated.
 */
package de.obviza.sync2.ui.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.receiver.NetworkStateReceiver;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.login.AgbActivity;
import de.obviza.sync2.util.LocalizationUtils;

public class DataProtectionActivity extends BaseSync2Activity {

    private TextView termsOfServiceText;
    private TextView privacyPolicyText;
    private TextView permissionsText;
    private TextView aboutAccountText;
    private TextView dataProcessing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.sync2_activity_data_protection);

        termsOfServiceText = findViewById(R.id.termsOfServiceText);
        privacyPolicyText = findViewById(R.id.privacyPolicyText);
        permissionsText = findViewById(R.id.permissionsText);
        aboutAccountText = findViewById(R.id.aboutAccountText);
        dataProcessing = findViewById(R.id.dataProcessing);

        // The language code is formatted into the string resource, so each tap yields the URL for
        // the current locale.
        termsOfServiceText.setOnClickListener(view -> showAgb(getString(R.string.agb, LocalizationUtils.getLangCode())));
        privacyPolicyText.setOnClickListener(view -> showAgb(getString(R.string.daten, LocalizationUtils.getLangCode())));
        permissionsText.setOnClickListener(
                view -> startActivity(new Intent(this, PermissionActivity.class))
        );

        // Captured by the lambdas below; when it is null, tapping the account entry does nothing.
        UserEntity user = UserManager.getInstance().getUser();
        aboutAccountText.setOnClickListener(view -> {
            if (user != null) {
                startActivity(YouDataProtectionActivity.getIntent(this, getString(R.string.sync2_you_data_protection_url, user.getJossoSessionId())));
            }
        });

        // Strict mode only changes the background here; the click listener is still installed and
        // shows a toast instead of navigating.
        if (user != null && user.isInStrictMode()) {
            dataProcessing.setBackgroundResource(R.drawable.btn_white_disabled_rounded);
        }

        dataProcessing.setOnClickListener(view -> {
            if (user != null && user.isInStrictMode()) {
                Toast.makeText(this, R.string.strict_mode_locked_message, Toast.LENGTH_LONG).show();
            } else {
                startActivity(new Intent(this, DataProcessingActivity.class));
            }
        });

        initToolBar();
    }

    // this event is triggered when the Action Bar is tapped.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow triggers a back press, but the call still falls through to super and
        // returns its result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    public void showAgb(String url) {
        // When offline, nothing is started and only a toast is shown.
        if (NetworkStateReceiver.isNetworkAvailable(getApplicationContext())) {
            startActivity(AgbActivity.getIntent(getApplicationContext()).putExtra("url", url));
        } else {
            Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_LONG).show();
        }
    }
}
