/*
 * Upsell screen for the dictionary, with a custom toolbar and one buy button. The button opens
 * PurchasePremiumAct, sets an Amplitude user property from a Firebase Remote Config value, logs
 * the basket-page event and then finishes, so back from the purchase screen does not return here.
 * The toolbar home button also just finishes.
 */
package de.obviza.sync2.ui.dictionary;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.base.LoaderActivity;
import de.obviza.sync2.ui.premium.PurchasePremiumAct;
import de.obviza.sync2.util.event.AmplitudeEventHelper;

public class DictionaryPremiumActivity extends LoaderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync2_activity_dictionary_premium);
        // Clears the window background drawable, leaving only the layout to draw behind the
        // content.
        getWindow().setBackgroundDrawable(null);
        initToolBar();
        findViewById(R.id.btn_by_premium).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DictionaryPremiumActivity.this, PurchasePremiumAct.class));
                // The user property takes the current Remote Config value of
                // "basket_new_premium_view", whatever value was fetched at that moment.
                Identify mIdentify = new Identify().set("ab_new_premium_screen", FirebaseRemoteConfig.getInstance().getValue("basket_new_premium_view"));
                Amplitude.getInstance().identify(mIdentify);
                AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_open_buy_premium_page), null, AmplitudeEventHelper.setViewedBasketScreen("dictionatyPage"));
                // Finishing after startActivity removes this screen from the back stack.
                finish();
            }
        });
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        View customToolbarView;
        LayoutInflater inflater = LayoutInflater.from(this);
        customToolbarView = inflater.inflate(R.layout.toolbar_dictionary, null);
        getSupportActionBar().setCustomView(customToolbarView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home closes the screen without opening any other activity.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
