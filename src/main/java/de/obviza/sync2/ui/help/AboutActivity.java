/*
 * About screen that shows the app logo in a light or dark variant.
 */
package de.obviza.sync2.ui.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.ui.base.BaseS2NavigationDrawerAct;

public class AboutActivity extends BaseS2NavigationDrawerAct {

    /**
     * Assigned by AboutActivity_ once the layout is set, before it calls init.
     */
    protected ImageView appLogoImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Needs appLogoImage already bound; picks the white logo when the dark-mode preference is
     * true.
     */
    protected void init() {
        if ((boolean) Preferences.DARK_MODE.getValue(this)) {
            appLogoImage.setImageResource(R.drawable.ic_logo_phase6_white);
        } else {
            appLogoImage.setImageResource(R.drawable.ic_logo_phase6);
        }

    }


    /**
     * Builds the intent for AboutActivity_, the subclass that sets the layout and binds the view.
     */
    public static Intent getIntent(Context context) {
        return AboutActivity_.intent(context).get();
    }
}
