/*
 * Shows the general settings: the due-card reminder and its time, Wi-Fi-only sync, whether the
 * leaderboard hides the first name, and a button that restores purchases. Each setup method
 * restores a switch from Preferences and attaches a listener that writes changes back; the
 * reminder switch also schedules or cancels the reminder through DueCardsRemainderReceiver.
 * Restoring purchases starts ShopService2_. The outcome arrives as local broadcasts that the
 * receiver turns into toasts, and the receiver is registered only between onResume and onPause.
 */
package de.obviza.sync2.ui.preferences.new_pref;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.entity.PhaseEntity;
import de.obviza.sync2.dto.OperationType;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.receiver.NetworkStateReceiver;
import de.obviza.sync2.service.SyncService;
import de.obviza.sync2.service.reminder.DueCardsRemainderReceiver;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.shop.billing.ShopService2_;
import de.obviza.sync2.util.event.AmplitudeEventHelper;

public class GeneralSettingsActivity extends BaseSync2Activity {

    private Switch reminderSwitch, wifiSwitch, useFirstNameSwitch;
    private TextView reminderTime, firstNameLockedInfo;
    private View firstNameMask;
    /**
     * Button that starts the restore-purchases flow set up in restorePurchase.
     */
    private View startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync2_activity_settings_general);
        initToolBar();
        reminderSwitch = findViewById(R.id.reminderSwitch);
        wifiSwitch = findViewById(R.id.wifiSwitch);
        useFirstNameSwitch = findViewById(R.id.useFirstNameSwitch);
        firstNameLockedInfo = findViewById(R.id.firstNameLockedInfo);
        firstNameMask = findViewById(R.id.firstNameMask);
        reminderTime = findViewById(R.id.reminderTime);
        startButton = findViewById(R.id.startButton);

        restorePurchase();
        setupReminder();
        setupWifiSwitch();
        setupUseFirstName();
    }

    /**
     * Registers for the two restore-result actions; onPause undoes this, so a result broadcast
     * while the screen is paused shows no toast.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("callback_restore_failed");
        intentFilter.addAction("callback_restore_succeeded");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Maps each restore-result action to its toast; any other action is ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("callback_restore_succeeded".equals(intent.getAction())) {
                Toast.makeText(context, R.string.restore_purchases_succeeded_message, Toast.LENGTH_LONG).show();
            } else if ("callback_restore_failed".equals(intent.getAction())) {
                Toast.makeText(context, R.string.restore_purchases_failed_message, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Checks the network before asking for confirmation, so with no connection the user only sees
     * a toast. Tapping Yes starts the shop service's restorePurchases; an exception while starting
     * it is recorded to Crashlytics instead of crashing. Tapping No just dismisses the dialog.
     */
    private void restorePurchase() {
        startButton.setOnClickListener(v -> {
            if (NetworkStateReceiver.isNetworkAvailable(this)) {
                new AlertDialog.Builder(GeneralSettingsActivity.this)
                        .setMessage(R.string.restore_purchases_confirmation)
                        .setPositiveButton(R.string.yes, (dialog, which) -> {
                            try {
                                ShopService2_.intent(GeneralSettingsActivity.this).restorePurchases().start();
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }).setNegativeButton(R.string.no, (dialog, which) -> {
                    dialog.dismiss();
                }).create().show();
            }
            else
                Toast.makeText(this, R.string.network_error, Toast.LENGTH_LONG).show();
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setupReminder() {
        // On each toggle the listener stores NOTIFY and updates the Amplitude property. It then
        // schedules the reminder when the switch is on and cancels it when off, restyles the time
        // row, and logs "update_user_property".
        reminderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferences.NOTIFY.setValue(GeneralSettingsActivity.this, isChecked);
                Identify identify = new Identify().set("settings_notifications_enabled", isChecked);
                Amplitude.getInstance().identify(identify);
                if (isChecked) {
                    DueCardsRemainderReceiver.setDueCardsRemainder(GeneralSettingsActivity.this, false);
                } else {
                    DueCardsRemainderReceiver.cancelDueCardsRemainder(GeneralSettingsActivity.this);
                }
                enableRemainder(reminderTime, isChecked);
                AmplitudeEventHelper.logAmplitudeEvent("update_user_property", null, null);
            }
        });

        reminderTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NOTIFICATION_TIME holds minutes since midnight. For example, 1170 opens the
                // picker at 19:30 (1170 / 60 = 19, 1170 % 60 = 30), and the picker follows the
                // device's 24-hour setting.
                int minuteOfDay = (int) Preferences.NOTIFICATION_TIME.getValue(GeneralSettingsActivity.this);
                new TimePickerDialog(GeneralSettingsActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        reminderTime.setText(String.format("%02d:%02d", hourOfDay, minute));
                        // Converts back to minutes, so 19:30 is stored as 19 * 60 + 30 = 1170,
                        // then calls setDueCardsRemainder again after the new time is stored.
                        Preferences.NOTIFICATION_TIME.setValue(GeneralSettingsActivity.this, hourOfDay * 60 + minute);
                        DueCardsRemainderReceiver.setDueCardsRemainder(GeneralSettingsActivity.this, false);
                    }
                }, minuteOfDay / 60, minuteOfDay % 60, DateFormat.is24HourFormat(GeneralSettingsActivity.this)).show();
            }
        });

        // Same zero-padded format as the picker, so 485 shows as "08:05".
        int minuteOfDay = (int) Preferences.NOTIFICATION_TIME.getValue(this);
        reminderTime.setText(String.format("%02d:%02d", minuteOfDay / 60, minuteOfDay % 60));

        // The listener is already attached. If the stored value differs from the switch's current
        // state, this call runs the listener, which writes NOTIFY again, schedules or cancels the
        // reminder, and logs to Amplitude.
        reminderSwitch.setChecked((boolean) Preferences.NOTIFY.getValue(this));
        reminderSwitch.setChecked((boolean) Preferences.NOTIFY.getValue(this));
        // Applied explicitly because the listener does not run when setChecked leaves the state
        // unchanged.
        enableRemainder(reminderTime, (boolean) Preferences.NOTIFY.getValue(this));
    }

    /**
     * When enabled, the time row takes taps and uses the main text colour with the normal arrow.
     * When disabled, it ignores taps, uses the main_background colour for its text and shows the
     * disabled arrow.
     */
    private void enableRemainder(TextView v, boolean enable) {
        if (enable) {
            v.setEnabled(true);
            v.setTextColor(getResources().getColor(R.color.text_main_color));
            v.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.drop_down_arrow), null);
        } else {
            v.setEnabled(false);
            v.setTextColor(getResources().getColor(R.color.main_background));
            v.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.drop_down_arrow_disable), null);
        }
    }

    /**
     * The listener is attached before the restore, so restoring a changed state writes the same
     * value back to SYNC_ONLY_VIA_WIFI.
     */
    private void setupWifiSwitch() {
        wifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferences.SYNC_ONLY_VIA_WIFI.setValue(GeneralSettingsActivity.this, isChecked);
            }
        });

        wifiSwitch.setChecked((boolean) Preferences.SYNC_ONLY_VIA_WIFI.getValue(this));
    }

    /**
     * The switch is the inverse of USE_FIRST_NAME_LEADERBOARD: checked means the preference is
     * false.
     */
    private void setupUseFirstName() {
        useFirstNameSwitch.setChecked(!(boolean) Preferences.USE_FIRST_NAME_LEADERBOARD.getValue(this));
        // When PARENT_2_USE_FIRST_NAME_LEADERBOARD_LOCKED is true, the switch is forced on and
        // disabled and the preference is forced to false. No listener is attached in this case, so
        // syncChange never runs.
        if ((boolean) Preferences.PARENT_2_USE_FIRST_NAME_LEADERBOARD_LOCKED.getValue(this)){
            firstNameLockedInfo.setVisibility(View.VISIBLE);
            firstNameMask.setVisibility(View.VISIBLE);
            useFirstNameSwitch.setChecked(true);
            useFirstNameSwitch.setEnabled(false);
            Preferences.USE_FIRST_NAME_LEADERBOARD.setValue(this, false);
        }
        else {
            useFirstNameSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Stores the inverse of the switch state, then syncs the change.
                    Preferences.USE_FIRST_NAME_LEADERBOARD.setValue(GeneralSettingsActivity.this, !isChecked);
                    syncChange();
                }
            });
            // The earlier setChecked already applied this value, so this call normally leaves the
            // state unchanged and does not fire the new listener.
            useFirstNameSwitch.setChecked(!(boolean) Preferences.USE_FIRST_NAME_LEADERBOARD.getValue(this));
        }
    }

    /**
     * Calls SyncService.syncOneItem with a new PhaseEntity and CREATE_UPDATE; it runs after each
     * user change of the first-name switch.
     */
    private void syncChange(){
        PhaseEntity phase = new PhaseEntity("fake");
        SyncService.syncOneItem(phase, OperationType.CREATE_UPDATE);
    }

}
