/*
 * Test screen with one button that starts a subscription purchase for a fixed testing product id
 * through ShopService2.
 */
package de.obviza.sync2.ui.dev;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.base.BaseS2NavigationDrawerAct;
import de.obviza.sync2.ui.shop.billing.ShopService2;
import de.obviza.sync2.util.PurchaseHelper;

public class OneWeekSubscriptionActivity extends BaseS2NavigationDrawerAct {

    /**
     * Product id sent to the billing flow on each button press.
     */
    private final static String SKU_CLOUD_PURCHASE_ONE_WEEK = "purchase.testing";
    private Button mBuySubscriptionButton;
    private PurchaseHelper purchaseHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_week_subscription);
        purchaseHelper = new PurchaseHelper();
        mBuySubscriptionButton = findViewById(R.id.btn_by_sub);
        mBuySubscriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes this activity as the host for the purchase flow and null for the
                // remaining three arguments.
                ShopService2.purchaseSubscription(
                        OneWeekSubscriptionActivity.this,
                        SKU_CLOUD_PURCHASE_ONE_WEEK, null, null, null);
            }
        });
    }
}
