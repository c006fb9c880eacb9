/*
 * Screen for the user's data-processing consent. It has three switches, for analytics, marketing
 * and social, plus a general switch that is on exactly when all three are on. The stored status
 * string is read at start to set the switches. After each change, updateStatus rebuilds the string
 * from the switch states and hands it to GdprStatusHelper. Listeners are attached only after the
 * initial states are set. The child listeners detach the general listener while they update the
 * general switch, so it cannot flip all the children in turn.
 */
package de.obviza.sync2.ui.help;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.widget.SwitchCompat;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.dto.GdprStatusType;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.util.GdprStatusHelper;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.util.SharedPreferencesUtils;

public class DataProcessingActivity extends BaseSync2Activity {

    private SwitchCompat generalDataSwitcher, productAnalyticsSwitcher, marketingSwitcher, socialSwitcher;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.syn2_activity_data_processing);
        initToolBar();
        AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_open_data_processing), null, null);
        generalDataSwitcher = findViewById(R.id.generalDataSwitcher);
        productAnalyticsSwitcher = findViewById(R.id.productAnalyticsSwitcher);
        marketingSwitcher = findViewById(R.id.marketingSwitcher);
        socialSwitcher = findViewById(R.id.socialSwitcher);

        // An empty or missing status counts as full consent and turns every switch on. Otherwise
        // each switch is on when the stored string contains that type's status text.
        String gdprStatus = SharedPreferencesUtils.getString(this, "global_gdpr_status", "");
        if (!TextUtils.isEmpty(gdprStatus)) {
            boolean needShowGeneral = gdprStatus.contains(GdprStatusType.ANALYTICS.getStatus())
                    && gdprStatus.contains(GdprStatusType.MARKETING.getStatus())
                    && gdprStatus.contains(GdprStatusType.SOCIAL.getStatus());

            productAnalyticsSwitcher.setChecked(gdprStatus.contains(GdprStatusType.ANALYTICS.getStatus()));
            marketingSwitcher.setChecked(gdprStatus.contains(GdprStatusType.MARKETING.getStatus()));
            socialSwitcher.setChecked(gdprStatus.contains(GdprStatusType.SOCIAL.getStatus()));
            generalDataSwitcher.setChecked(needShowGeneral);

        } else {
            productAnalyticsSwitcher.setChecked(true);
            marketingSwitcher.setChecked(true);
            socialSwitcher.setChecked(true);
            generalDataSwitcher.setChecked(true);
        }
        // Attached last, so setting the initial states above writes no status.
        setSwitcherListeners();
    }

    private void setSwitcherListeners() {
        setGeneralListener();

        productAnalyticsSwitcher.setOnCheckedChangeListener((view, selected) -> {
            // Without detaching, turning general off here would fire its listener and switch off
            // the other two children as well. For example, unchecking marketing with all on would
            // then also clear analytics and social.
            generalDataSwitcher.setOnCheckedChangeListener(null);
            if (selected && marketingSwitcher.isChecked() && socialSwitcher.isChecked()) {
                generalDataSwitcher.setChecked(true);
            } else {
                generalDataSwitcher.setChecked(false);
            }
            setGeneralListener();
            updateStatus();
        });

        marketingSwitcher.setOnCheckedChangeListener((view, selected) -> {
            generalDataSwitcher.setOnCheckedChangeListener(null);
            if (selected && socialSwitcher.isChecked() && productAnalyticsSwitcher.isChecked()) {
                generalDataSwitcher.setChecked(true);
            } else {
                generalDataSwitcher.setChecked(false);
            }
            setGeneralListener();
            updateStatus();
        });

        socialSwitcher.setOnCheckedChangeListener((view, selected) -> {
            generalDataSwitcher.setOnCheckedChangeListener(null);
            if (selected && marketingSwitcher.isChecked() && productAnalyticsSwitcher.isChecked()) {
                generalDataSwitcher.setChecked(true);
            } else {
                generalDataSwitcher.setChecked(false);
            }
            setGeneralListener();
            updateStatus();
        });
    }

    private void setGeneralListener() {
        // Setting a child fires that child's listener whenever its state changes; that listener
        // syncs the general switch and calls updateStatus. This listener then calls updateStatus
        // once more with the final state.
        generalDataSwitcher.setOnCheckedChangeListener((view, selected) -> {
            if (selected) {
                marketingSwitcher.setChecked(true);
                socialSwitcher.setChecked(true);
                productAnalyticsSwitcher.setChecked(true);
            } else {
                marketingSwitcher.setChecked(false);
                socialSwitcher.setChecked(false);
                productAnalyticsSwitcher.setChecked(false);
            }
            updateStatus();
        });
    }

    private void updateStatus() {
        // The required status is always first, and the others are appended with a hyphen in the
        // order analytics, marketing, social. For example, with only social on, the result is the
        // required status, a hyphen, then the social status.
        String newStatus = GdprStatusType.REQUIRED.getStatus();
        if (productAnalyticsSwitcher.isChecked()) {
            newStatus += "-" + GdprStatusType.ANALYTICS.getStatus();
        }
        if (marketingSwitcher.isChecked()) {
            newStatus += "-" + GdprStatusType.MARKETING.getStatus();
        }
        if (socialSwitcher.isChecked()) {
            newStatus += "-" + GdprStatusType.SOCIAL.getStatus();
        }
        GdprStatusHelper.updateGdprStatus(newStatus, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // After going back, the event is still passed on to the base class.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
