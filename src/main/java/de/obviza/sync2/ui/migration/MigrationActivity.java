/*
 * Hosts the migration flow to the newer sync service, starting with the pager fragment. When
 * startMigration is called, it either begins migration at once, requests the access role from the
 * server, or first sends the user to accept terms. A role request runs on a worker thread: it logs
 * the user in again, asks the server to assign the role, stores the role on the local user and
 * marks migration in progress, then switches to the progress fragment on the UI thread.
 * showFinalScreen swaps in the final fragment. Whenever no user is stored, the activity sends the
 * user back to login.
 */
package de.obviza.sync2.ui.migration;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import de.obviza.freeversion.beta.R;
import de.obviza.manager.StatusBarManager;
import de.obviza.sync.manager.Sync1UserInfoManager;
import de.obviza.sync2.db.common.CommonDAOFactory;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.sync2.ui.login.AgbActivity;
import de.obviza.sync2.ui.login.LoginActivity;
import de.obviza.sync2.util.MigrationHelper;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

public class MigrationActivity extends FragmentActivity {
    /**
     * Key suffixes appended to the user's email to form per-user shared preference keys, e.g.
     * email + "_agb_accepted".
     */
    public static final String MIGRATION_IN_PROGRESS = "_migration_in_progress";
    public static final String AGB_ACCEPTED = "_agb_accepted";
    public static final String SUCCESS_RESPONSE = "ok";
    public static final String FINAL_FRAGMENT = "FINAL FRAGMENT";
    private static final int REQUEST_CODE_AGB = 100;

    private View container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.migration_act);
        container = findViewById(R.id.fragment_container);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new MigrationPagerFragment()).commit();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Checked on every start. With no stored user, the old session is logged out and the login
        // screen is started as the new task root.
        if (UserManager.getInstance().getUser() == null) {
            StatusBarManager.showYouAreOffline(this);
            Sync1UserInfoManager.getInstance().logout();
            startActivity(LoginActivity.getIntent(this)
                    .setFlags(ApplicationTrainer.getFlagsForNewRoot()));
        }

    }

    /**
     * Requires a logged-in user, since getUser() is dereferenced without a null check. Users who
     * already have access migrate at once. Users who accepted the terms earlier, or who hold the
     * cloud role, get the access role requested. Everyone else is sent to the terms screen with
     * REQUEST_CODE_AGB.
     */
    public void startMigration() {
        UserEntity user = UserManager.getInstance().getUser();
        if (user.hasSync2Access()) {
            showMigrationFrg();
        } else if (SharedPreferencesUtils.
                getBoolean(this, UserManager.getInstance().getUser().getEmail()
                        + AGB_ACCEPTED, false) || user.hasSync2Cloud()) {
            requestSync2Role();
        } else {
            startActivityForResult(AgbActivity.getIntent(MigrationActivity.this),
                    REQUEST_CODE_AGB);
        }
    }

    /**
     * Tagged FINAL_FRAGMENT so the final fragment can be looked up by tag.
     */
    public void showFinalScreen() {
        showProgress(false);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                new MigrationFinalFragment(), FINAL_FRAGMENT).commit();
    }

    private void showMigrationFrg() {
        showProgress(false);
        // commitAllowingStateLoss lets this run from the worker thread's UI callback even after
        // the activity state was saved, where commit would throw.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                new MigrationProgressFragment()).commitAllowingStateLoss();
        MigrationHelper.INSTANCE.startMigration();
    }

    private void requestSync2Role() {
        showProgress(true);
        new Thread() {
            @Override
            public void run() {
                try {
                    UserEntity user = UserManager.getInstance().getUser();
                    // A non-zero login code is turned into SyncException, so it reaches the same
                    // toast path as a rejected role request.
                    if (UserManager.getInstance().login(getApplication(),
                            user.getEmail(), user.getPassword()).getCode() != 0)
                        throw new SyncException("");

                    // Only a result equal to "ok", ignoring case, counts as success. The role is
                    // then added and persisted, and the migration-in-progress flag is set; the
                    // final fragment's login step clears that flag again.
                    if (SUCCESS_RESPONSE.equalsIgnoreCase(
                            RestClientHelper.getRestClientInstance().assignRole().getResult())) {
                        user.addRole(UserEntity.Role.SYNC2_ACCESS.getRoleName());
                        CommonDAOFactory.getUserDAO().update(user);
                        SharedPreferencesUtils.setBoolean(MigrationActivity.this,
                                UserManager.getInstance().getUser().getEmail()
                                        + MIGRATION_IN_PROGRESS, true);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showMigrationFrg();
                            }
                        });
                    } else {
                        throw new SyncException("");
                    }
                } catch (SyncException e) {
                    // Only SyncException is caught here. It brings the container back and shows a
                    // toast asking to retry.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgress(false);
                            Toast.makeText(getApplication(), "Try again", Toast.LENGTH_LONG).show();
                        }
                    });
                }

            }
        }.start();

    }

    /**
     * Progress is shown only by hiding the fragment container: true sets it GONE, false sets it
     * VISIBLE.
     */
    private void showProgress(boolean show) {
        container.setVisibility(show ? View.GONE : View.VISIBLE);
    }
}
