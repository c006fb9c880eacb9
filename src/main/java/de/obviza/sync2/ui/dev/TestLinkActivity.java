/*
 * Shows SupportFragment full-screen inside this activity's container, with an empty argument
 * bundle. Back simply closes the screen.
 */
package de.obviza.sync2.ui.dev;

import android.os.Bundle;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.help.SupportFragment;

public class TestLinkActivity extends BaseSync2Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_link_activity2);

        SupportFragment helpFragment = new SupportFragment();
        // Gives the fragment a non-null arguments bundle even though it holds no values.
        helpFragment.setArguments(new Bundle());
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, helpFragment, "")
                .commit();
    }

    /**
     * Closes the activity directly instead of using the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
