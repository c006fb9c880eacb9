/*
 * Hosts a single ProfileFragment in the prof_container view and optionally starts it on a URL
 * taken from the launching intent. The fragment is registered under ProfileFragment.TAG so that
 * later activity results and back presses can be found and forwarded to it. Opening the screen is
 * logged once to Firebase and to Amplitude.
 */
package de.obviza.sync2.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.util.event.AmplitudeEventHelper;

public class ProfileActivity extends BaseSync2Activity {

  /**
   * Intent extra key. A non-empty value becomes the fragment's start page; otherwise the fragment
   * chooses its own start URL.
   */
  public static final String KEY_URL = "start_from_url";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sync_activity_user_profile);

    ProfileFragment profileFragment;
    if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra(KEY_URL))) {
      profileFragment = ProfileFragment.newInstance(getIntent().getStringExtra(KEY_URL));
    } else {
      profileFragment = new ProfileFragment();
    }

    // The fragment is added under TAG because onActivityResult and onBackPressed look it up by
    // that tag.
    getSupportFragmentManager()
        .beginTransaction()
        .replace(
                R.id.prof_container,
                profileFragment,
                ProfileFragment.TAG).commit();

    initToolBar();
    logFirebaseCustomEvent(getString(R.string.firebase_open_mine_konto), null);

    AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.firebase_open_mine_konto), null, null);
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    // Results go to the fragment first. super only receives them when no fragment is found under
    // TAG.
    ProfileFragment profileFragment =
        (ProfileFragment) getSupportFragmentManager().findFragmentByTag(ProfileFragment.TAG);
    if (profileFragment != null) {
      profileFragment.onActivityResult(requestCode, resultCode, data);
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar up arrow runs the same back logic, then still falls through to super, whose
    // value is returned.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    // Back is delegated to the fragment, which walks web history or brings the home screen
    // forward. The activity's default back runs only without that fragment.
    Fragment fragment = getSupportFragmentManager().findFragmentByTag(ProfileFragment.TAG);
    if (fragment != null && fragment instanceof ProfileFragment) {
      ((ProfileFragment) fragment).onBackPressed();
    } else {
      super.onBackPressed();
    }
  }
}
