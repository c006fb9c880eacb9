/*
 * Screen that shows one PremiumSubscriptionFrg, built from the launching intent's "inappid" extra;
 * the toolbar home item acts as back, and activity results are handed to that fragment.
 */
package de.obviza.sync2.ui.premium;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.base.BaseSync2Activity;

public class PurchasePremiumAct extends BaseSync2Activity {

    PremiumSubscriptionFrg premiumSubscriptionFrg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync2_purchase_premium_act);
        premiumSubscriptionFrg = PremiumSubscriptionFrg.newInstance(getIntent().getStringExtra("inappid"));
        // replace removes any fragment already in R.id.container, including one restored after
        // recreation, and puts the fresh one there under its TAG.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, premiumSubscriptionFrg, PremiumSubscriptionFrg.TAG).commit();
        initToolBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment gets the result first, then the superclass does.
        if (premiumSubscriptionFrg != null) {
            premiumSubscriptionFrg.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
