package de.obviza.vtrainer;

import android.content.Intent;
import android.os.Bundle;

import de.obviza.sync2.db.common.CommonDAOFactory;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.home.HomeActivity;
import de.obviza.sync2.ui.login.IntroActivity;
import de.obviza.sync2.ui.login.LoginActivity;

/**
 * The start screen of the older app. It opens Home for a logged-in user, the login screen when
 * users are stored on the device, and the intro slides on a first start. While a deep-link login
 * is running (START_LOGIN_DEEP_LINK) it leaves the routing to that login.
 */
public class StartActivity extends BaseSync2Activity {

    public static boolean START_LOGIN_DEEP_LINK = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (START_LOGIN_DEEP_LINK) {
            START_LOGIN_DEEP_LINK = false;
            finish();
            return;
        }
        Intent next;
        if (UserManager.getInstance().getUser() != null) {
            next = HomeActivity.getIntent(this);
        } else if (!CommonDAOFactory.getUserDAO().getAll().isEmpty()) {
            next = LoginActivity.getIntent(this);
        } else {
            next = new Intent(this, IntroActivity.class);
        }
        startActivity(next);
        finish();
    }
}
