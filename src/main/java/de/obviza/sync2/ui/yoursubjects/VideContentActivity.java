/*
 * Shows the video content layout inside the activity container and clears the per-user "new video
 * content" flag, so the hint about new videos stops showing once the screen is opened.
 */
package de.obviza.sync2.ui.yoursubjects;

import android.os.Bundle;

import de.obviza.freeversion.beta.databinding.FragmentVideoContentBinding;
import de.obviza.freeversion.beta.databinding.Sync2ActivityVideoContetnBinding;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.util.SharedPreferencesUtils;

/**
 * The video content screen of users with the video role; opening it marks the new video as seen.
 */
public class VideContentActivity extends BaseSync2Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Sync2ActivityVideoContetnBinding binding = Sync2ActivityVideoContetnBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The layout is inflated straight into the container and attached at once; no fragment is
        // involved.
        FragmentVideoContentBinding.inflate(getLayoutInflater(), binding.container, true);
        // Without a logged-in user there is no id to build the key, so the flag is left as it is.
        // The key is the prefix plus the user's DNS id, so each user has their own flag.
        if (UserManager.getInstance().getUser() != null) {
            SharedPreferencesUtils.setBoolean(this, SharedPreferencesUtils.NEW_VIDEO_CONTENT_AVAILABLE
                    + UserManager.getInstance().getUser().getUserDnsId(), false);
        }
    }
}
