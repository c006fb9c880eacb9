/*
 * Shows the premium subscription screen. It inflates a layout with one container and places a
 * PremiumSubscriptionFrg in it, built from the "inappid" string extra of the launching intent; a
 * missing extra is passed on as null.
 */
package de.obviza.sync2.ui.premium;

import android.os.Bundle;

import de.obviza.freeversion.beta.databinding.Sync2ActivityOfferContentBinding;
import de.obviza.sync2.ui.base.BaseSync2Activity;

/**
 * A premium offer opened from a link: shows the premium subscriptions for the extra "inappid".
 */
public class PremiumOfferActivity extends BaseSync2Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Sync2ActivityOfferContentBinding binding = Sync2ActivityOfferContentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // On recreation the fragment manager restores the fragment it already holds. Replacing
        // only when there is no saved state keeps a single instance and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(binding.offerContainer.getId(),
                            PremiumSubscriptionFrg.newInstance(getIntent().getStringExtra("inappid")))
                    .commit();
        }
    }
}
