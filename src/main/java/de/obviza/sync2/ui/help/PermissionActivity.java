/*
 * Displays the permission screen from its view binding, and its single button opens the system's
 * details page for this app.
 */
package de.obviza.sync2.ui.help;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import de.obviza.freeversion.beta.databinding.Sync2ActivityPermissionBinding;
import de.obviza.sync2.ui.base.BaseSync2Activity;

/**
 * Explains the app's permissions; the button opens the app's page in the system settings.
 */
public class PermissionActivity extends BaseSync2Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Sync2ActivityPermissionBinding binding = Sync2ActivityPermissionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Uri.fromParts produces "package:<this package>", which
        // ACTION_APPLICATION_DETAILS_SETTINGS needs to open this app's page rather than a general
        // settings screen.
        binding.appSettingsButton.setOnClickListener(v -> startActivity(
                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null))));
    }
}
