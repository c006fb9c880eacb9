/*
 * Shows the basket screen. It places a BasketFragment, built from three string extras of the
 * starting intent, into a container view created in code.
 */
package de.obviza.sync2.ui.market;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.market.fragments.BasketFragment;

/**
 * The basket for one shop subject: hosts the BasketFragment for the extras "subject_in_app",
 * "testId" and "sharedUserId".
 */
public class BasketActivity extends BaseSync2Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // A fragment transaction needs a container id, and a view created in code has none until
        // one is generated.
        container.setId(View.generateViewId());
        setContentView(container);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second basket.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(container.getId(), BasketFragment.newInstance(
                            getIntent().getStringExtra("subject_in_app"),
                            getIntent().getStringExtra("testId"),
                            getIntent().getStringExtra("sharedUserId")))
                    .commit();
        }
    }
}
