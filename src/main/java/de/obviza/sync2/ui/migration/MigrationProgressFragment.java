/*
 * Waits for the local broadcast "action_migration_finished" and then asks the hosting
 * MigrationActivity to show its final screen. The receiver is only registered between onStart and
 * onStop. The stored import-finished preference checked in onStart lets the final screen appear
 * even when this fragment never received the broadcast. A flag kept in the saved instance state
 * remembers a received finish across recreation. The host must be a MigrationActivity because of
 * the casts.
 */
package de.obviza.sync2.ui.migration;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.preferences.Preferences;

public class MigrationProgressFragment extends Fragment {

  /**
   * Bundle key under which wasFinished is saved and restored.
   */
  private static final String KEY = "B_KEY";
  /**
   * Remembers a finish broadcast across recreation, so a restored fragment jumps straight to the
   * final screen in onStart.
   */
  private boolean wasFinished;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {

    // Restored here so the flag is already set when onStart checks it.
    if (savedInstanceState != null) {
      wasFinished = savedInstanceState.getBoolean(KEY, false);
    }

    return inflater.inflate(R.layout.migration_progress_frg, container, false);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    if (wasFinished) {
      ((MigrationActivity) getActivity()).showFinalScreen();
    }
  }

  @Override
  public void onStart() {
    super.onStart();

    // Either a finish this fragment has recorded or the import-finished preference switches to the
    // final screen.
    if (wasFinished || (Boolean) Preferences.IS_IMPORT_FINISHED.getValue(getActivity())) {
      ((MigrationActivity) getActivity()).showFinalScreen();
    }

    LocalBroadcastManager.getInstance(getActivity())
        .registerReceiver(mReceiver, new IntentFilter("action_migration_finished"));
  }

  @Override
  public void onStop() {
    super.onStop();

    // Pairs with the registration in onStart, so broadcasts are only handled while the fragment is
    // started.
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putBoolean(KEY, wasFinished);
  }

  BroadcastReceiver mReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The flag is set before the activity check, so a finish that arrives while detached is
      // still saved and acted on later.
      wasFinished = true;

      if (getActivity() != null) {
        ((MigrationActivity) getActivity()).showFinalScreen();
      }
    }
  };
}
