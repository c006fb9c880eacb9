/*
 * Activity that sets the advanced proposition layout inside the navigation-drawer base activity
 * and adds no logic of its own.
 */
package de.obviza.sync2.ui.advanced_mode;

import android.os.Bundle;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.base.BaseS2NavigationDrawerAct;

public class AdvancedPropositionActivity
        extends BaseS2NavigationDrawerAct
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync2_advance_proposition_activity);
    }
}
