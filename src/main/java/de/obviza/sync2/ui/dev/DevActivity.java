/*
 * Developer screen that connects a panel of test buttons to user-role edits, database copies,
 * server selection, theme and night-mode switches, and jumps to other screens. onCreate looks up
 * the views and attaches either the shared click listener or lambdas. It then sets up the server
 * spinner, the toolbar, the night-mode toggle and the theme buttons. Role edits change
 * UserManager's current user and are saved through the user DAO. Server info is fetched by an
 * AsyncTask, and database copies run on a plain thread while a progress dialog stays up until the
 * work ends.
 */
package de.obviza.sync2.ui.dev;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.common.CommonDAOFactory;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.dto.JossoCredentials;
import de.obviza.sync2.dto.JossoInfo;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.request.LoginClientHelper;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.leaderboard.LeaderboardActivity;
import de.obviza.sync2.ui.login.LoginActivity;
import de.obviza.sync2.ui.practice.PhaseProgressActivity_;
import de.obviza.sync2.ui.widgets.ProgressDialogFragment;
import de.obviza.sync2.util.DataBaseUploadUtils;
import de.obviza.sync2.util.NotificationHelper;
import de.obviza.ui.activity.RootNodeActivity;
import de.obviza.util.Log;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DevActivity extends BaseSync2Activity {

    public static final String TAG = "DEV ACT";

    private static final int REQUEST_INVITE = 0;
    private static final int RC_SIGN_IN = 9001;

    private ImageView homeIcon;

    private Button changeMode, copyDictionary, testLink;
    private Button shareApp;
    private EditText phase;
    private View acceptInput;

    private Button reprofile;
    private Button removePracticeWarnings;

    private Button erase;
    private Button zip;
    private Button mTestQAId;
    private Button mOneWeekSubscriptionButton;
    private Button playAndLearnButton;
    private Button mAddRole;
    private Button mRemoveRole;
    private Button mShowUsrInfoServer;
    private Button mShowLocalUsrInfo;
    private Button mCopyToSdcard;
    private Button mUploadFromSdcard;
    private Spinner server;
    private TextView gdprStatus;

    /**
     * Shared by the buttons registered in onCreate, it branches on the clicked view's id. A button
     * reacts here only if it was given this listener and its id has a branch below.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.dev_add_cloud_role) {
                UserManager.getInstance().addSync2CloudRole();
            } else if (view.getId() == R.id.dev_remove_cloud_role) {
                // Strips the brackets so the stored role list can be handled as a plain
                // comma-separated string.
                String currentRoles = UserManager.getInstance().getUser().getRoles().replace("[", "").replace("]", "");
                String roleName = UserEntity.Role.SYNC2_CLOUD.getRoleName();
                // Wrapping the list in commas lets one pattern match the role at the start, middle
                // or end. Example with stored roles "[a,X,b]", where X is the role name: "a,X,b"
                // becomes ",a,X,b,", then ",a,b,", and the next line trims the outer commas to
                // give "[a,b]".
                String newRoles = ("," + currentRoles + ",").replace("," + roleName + ",", ",");
                // Math.max keeps the end index at least 1. For "[X]" the string shrinks to ",",
                // length 1, so substring(1, 1) gives "" and the result is "[]" instead of an
                // exception. An empty "[]" takes the same path and stays "[]".
                newRoles = "[" + newRoles.substring(1, Math.max(1, newRoles.length() - 1)) + "]";
                UserManager.getInstance().getUser().setRoles(newRoles);
                // Writes the edited user back so the new roles outlast the in-memory object held
                // by UserManager.
                CommonDAOFactory.getUserDAO().update(UserManager.getInstance().getUser());
            } else if (view.getId() == R.id.dev_show_user_info_from_server) {
                // The login request is network work, so it runs in RetrieveInfo's background step
                // and the result is shown from onPostExecute.
                new RetrieveInfo().execute();
            } else if (view.getId() == R.id.dev_show_local_user_info) {
                // Shows the locally stored values so they can be compared with what the server
                // returns through RetrieveInfo.
                UserEntity user = UserManager.getInstance().getUser();
                StringBuilder sb = new StringBuilder();
                sb.append("JossoSessionId:").append(user.getJossoSessionId()).append('\n');
                sb.append("DisplayName:").append(user.getDisplayName()).append('\n');
                sb.append("Roles:").append(user.getRoles()).append('\n');
                sb.append("DNSID:").append(user.getUserDnsId());
                new AlertDialog.Builder(DevActivity.this).setMessage(sb.toString()).create().show();
            } else if (view.getId() == R.id.dev_copy_to_sdcard) {
                // Copies the app's private data directory to external storage, where
                // uploadDatabase later reads its databases folder back from.
                copyDatabase();

            } else if (view.getId() == R.id.dev_upload_to_internal_memory) {
                uploadDatabase();
            } else if (view.getId() == R.id.dev_test_notif) {
                NotificationHelper notificationHelper = NotificationHelper.INSTANCE;
                // Posts a sample notification that uses the subscription-active title and text, to
                // check how notifications display.
                notificationHelper.showNotification(
                        DevActivity.this,
                        getString(R.string.subscription_active_title),
                        getString(R.string.subscription_active_content),
                        R.drawable.notification,
                        1);
            } else if (view.getId() == R.id.erase_p_s_m_date) {

            } else if (view.getId() == R.id.dev_zip_data) {
                DataBaseUploadUtils.zipData(getApplicationContext());
            } else if (view.getId() == R.id.btn_one_week_purchase) {
                startActivity(new Intent(DevActivity.this, OneWeekSubscriptionActivity.class));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dev_activity);
        removePracticeWarnings = initById(Button.class, R.id.removePracticeWarnings);
        homeIcon = initById(ImageView.class, R.id.homeIcon);
        mAddRole = initById(Button.class, R.id.dev_add_cloud_role);
        mRemoveRole = initById(Button.class, R.id.dev_remove_cloud_role);
        mShowUsrInfoServer = initById(Button.class, R.id.dev_show_user_info_from_server);
        mShowLocalUsrInfo = initById(Button.class, R.id.dev_show_local_user_info);
        mCopyToSdcard = initById(Button.class, R.id.dev_copy_to_sdcard);
        mUploadFromSdcard = initById(Button.class, R.id.dev_upload_to_internal_memory);
        mTestQAId = initById(Button.class, R.id.dev_test_notif);
        mOneWeekSubscriptionButton = initById(Button.class, R.id.btn_one_week_purchase);
        erase = initById(Button.class, R.id.erase_p_s_m_date);
        erase = initById(Button.class, R.id.erase_p_s_m_date);
        server = initById(Spinner.class, R.id.dev_servers);
        changeMode = initById(Button.class, R.id.changeMode);
        testLink = initById(Button.class, R.id.testLink);
        copyDictionary = initById(Button.class, R.id.copyDictionary);
        zip = initById(Button.class, R.id.dev_zip_data);
        gdprStatus = initById(Button.class, R.id.gdprStatus);
        acceptInput = findViewById(R.id.acceptInput);
        phase = findViewById(R.id.input_answer);
        mAddRole.setOnClickListener(mOnClickListener);
        mRemoveRole.setOnClickListener(mOnClickListener);
        mShowUsrInfoServer.setOnClickListener(mOnClickListener);
        mShowLocalUsrInfo.setOnClickListener(mOnClickListener);
        mCopyToSdcard.setOnClickListener(mOnClickListener);
        mUploadFromSdcard.setOnClickListener(mOnClickListener);
        mTestQAId.setOnClickListener(mOnClickListener);
        mOneWeekSubscriptionButton.setOnClickListener(mOnClickListener);
        erase.setOnClickListener(mOnClickListener);
        zip.setOnClickListener(mOnClickListener);
        // Reads the stored GDPR status. If nothing is stored, the label shows an empty value after
        // the prefix.
        String statusVal = SharedPreferencesUtils.getString(
                ApplicationTrainer.getAppContext(), "global_gdpr_status", "");
        gdprStatus.setText("gdpr status: " + statusVal);
        findViewById(R.id.leaderboard).setOnClickListener(v -> startActivity(new Intent(this, LeaderboardActivity.class)));
        findViewById(R.id.createTestContent).setOnClickListener(v -> {
            startActivity(new Intent(DevActivity.this, CreateTestContentActivity.class));
            // Finishing here means going back from the test-content screen does not return to this
            // one.
            finish();
        });
        findViewById(R.id.kmm).setOnClickListener(v -> startActivity(new Intent(DevActivity.this, KmpMigrationActivity.class)));
        findViewById(R.id.composeMain).setOnClickListener(v -> {
            // NEW_TASK with CLEAR_TASK drops the current task, so RootNodeActivity becomes the
            // only activity in a fresh task.
            startActivity(new Intent(DevActivity.this, RootNodeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        });
        findViewById(R.id.oldAppMain).setOnClickListener(v -> {
            // REORDER_TO_FRONT brings an existing login activity forward instead of stacking a new
            // one, and finish removes this screen behind it.
            startActivity(LoginActivity.getIntent(this).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            finish();
        });
        this.removePracticeWarnings.setOnClickListener(v -> {
            // Deletes every stored practice warning in one call, with no confirmation.
            ContentDAOFactory.getPracticeWarningDao().deleteAll();
        });
        this.acceptInput.setOnClickListener(v -> {
            int phaseId;
            try {
                // Empty or non-numeric input such as "" or "12a" throws here, shows a toast and
                // opens nothing.
                phaseId = Integer.parseInt(this.phase.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Invalid phase id", Toast.LENGTH_SHORT).show();
                return;
            }
            // Request code 1001 comes back to onActivityResult, which only logs it.
            startActivityForResult(PhaseProgressActivity_.getIntent(this, phaseId, 10, 2), 1001);
        });
        initServers();
        initToolBar();
        darkModeClick();
        testLink.setOnClickListener(l -> testLink());
        homeIcon.setOnClickListener(v -> {
        });
        themes();
    }

    /**
     * Each button stores a theme id from 0 to 3 and relaunches the app so the stored theme is
     * applied from a fresh start.
     */
    private void themes() {
        findViewById(R.id.defaultTheme).setOnClickListener(l -> {
            Preferences.CURRENT_THEME_ID.setValue(this, 0);
            restartApp();
        });
        findViewById(R.id.batmanTheme).setOnClickListener(l -> {
            Preferences.CURRENT_THEME_ID.setValue(this, 1);
            restartApp();
        });
        findViewById(R.id.unicornTheme).setOnClickListener(l -> {
            Preferences.CURRENT_THEME_ID.setValue(this, 2);
            restartApp();
        });
        findViewById(R.id.orangeTheme).setOnClickListener(l -> {
            Preferences.CURRENT_THEME_ID.setValue(this, 3);
            restartApp();
        });
    }

    /**
     * Reads the stored flag, sets the AppCompat default night mode, stores the opposite flag and
     * restarts, so successive presses alternate between the two branches.
     */
    private void darkModeClick() {
        changeMode.setOnClickListener((l) -> {
            boolean currentMode = (Boolean) Preferences.DARK_MODE.getValue(this);
            if (currentMode) {
                AppCompatDelegate.setDefaultNightMode(
                        AppCompatDelegate.MODE_NIGHT_YES);
                Preferences.DARK_MODE.setValue(this, false);
            } else {
                AppCompatDelegate.setDefaultNightMode(
                        AppCompatDelegate.MODE_NIGHT_NO);
                Preferences.DARK_MODE.setValue(this, true);
            }
            restartApp();
        });
    }

    /**
     * Builds this package's own launcher intent and starts it with flags that clear existing
     * activities above it, so screens are recreated with the new settings.
     */
    private void restartApp() {
        final Intent launchIntent = getBaseContext()
                .getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchIntent.addFlags(ApplicationTrainer.getFlagsForNewRoot());
        startActivity(launchIntent);
    }

    private void testLink() {
        startActivity(new Intent(this, TestLinkActivity.class));
    }

    /**
     * Fills the spinner from the servers string array and remembers the chosen position in the
     * "SERVERS" preferences. The listener is attached before the saved position is restored, so a
     * restored selection goes through the same path as a user choice.
     */
    private void initServers() {
        String[] servers = getResources().getStringArray(R.array.servers);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.abs_item_dropdown, servers);
        server.setAdapter(adapter);
        server.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String server = adapterView.getAdapter().getItem(i).toString();
                // Saving the index rather than the text means the restore below depends on the
                // array keeping its order.
                getSharedPreferences("SERVERS", 0)
                        .edit()
                        .putInt("SERVER_ENTRY_POSITION", i)
                        .apply();
                // Passes the selected entry text to the REST helper so later requests use that
                // server.
                RestClientHelper.resetServer(server);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Defaults to position 0, the first server in the array, when nothing has been saved yet.
        int entry = getSharedPreferences("SERVERS", 0)
                .getInt("SERVER_ENTRY_POSITION", 0);
        server.setSelection(entry);
    }

    /**
     * Handles both the toolbar's up button and the menu's home item; other items go to the base
     * class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            return onHomeClicked_v11();
        }
        if (itemId == R.id.home_menu_item) {
            return onHomeClicked();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Result shape: "<app_code>/classic/?rid=<user DNS id>&apn=<package
     * name>&isi=<isi>&ibi=<ibi>", with the parts taken from string resources and the current user.
     * The values are appended as they are, without URL encoding.
     */
    public String buildDeepLink() {
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.app_code)).append("/classic/");
        sb.append("?rid=");
        sb.append(UserManager.getInstance().getCurrentUserDnsId(getApplicationContext()));
        sb.append("&apn=");
        sb.append(getApplicationContext().getPackageName());
        sb.append("&isi=");
        sb.append(getString(R.string.isi));
        sb.append("&ibi=");
        sb.append(getString(R.string.ibi));
        return sb.toString();
    }

    /**
     * Opens the system share flow with the link as plain text.
     */
    private void shareDeepLink(String deepLink) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, deepLink);
        startActivity(sendIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: requestCode=" + requestCode +
                ", resultCode=" + resultCode);
    }

    /**
     * The progress dialog is shown on the UI thread, the copy runs on a new thread, and dismissal
     * is posted back with runOnUiThread because views may only be touched on the UI thread.
     */
    public void copyDatabase() {
        final ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        progressDialogFragment.show(getSupportFragmentManager(), null);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The parent of the files directory is the app's private data directory. The
                    // target is an "internalCopy" folder under the app's external files directory.
                    copyDirectoryOneLocationToAnotherLocation(getFilesDir().getParentFile(),
                            new File(getExternalFilesDir(null).getAbsolutePath()+"/internalCopy"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialogFragment.dismiss();
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Reverse of copyDatabase, but limited to the databases folder: the saved copy is written over
     * the app's own databases directory.
     */
    public void uploadDatabase() {
        final ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        progressDialogFragment.show(getSupportFragmentManager(), null);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    copyDirectoryOneLocationToAnotherLocation(new File(getExternalFilesDir(null).getAbsolutePath()+"/internalCopy/databases"),
                            new File(getFilesDir().getParentFile().toString()+"/databases"));
                } catch (IOException e) {
                    // Toasts must be shown from the UI thread
                    runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Error coping files", Toast.LENGTH_LONG).show());
                    e.printStackTrace();
                }
                // Runs after both success and failure, so the dialog is always closed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialogFragment.dismiss();
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Recursively mirrors a file or directory tree. Directories are created at the target and each
     * child is visited; plain files are byte-copied. An IOException from any file stops the walk
     * and reaches the caller.
     */
    public void copyDirectoryOneLocationToAnotherLocation(File sourceLocation, File targetLocation)
            throws IOException {

        Log.i("Copy files", sourceLocation.toString() + " to " + targetLocation.toString());

        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists()) {
                // mkdir creates a single level. Deeper levels work because each parent is created
                // in the call one level up before its children are visited.
                targetLocation.mkdir();
            }

            String[] children = sourceLocation.list();
            for (int i = 0; i < sourceLocation.listFiles().length; i++) {

                copyDirectoryOneLocationToAnotherLocation(new File(sourceLocation, children[i]),
                         new File(targetLocation, children[i]));
            }
        } else {

            // try-with-resources closes both streams even when reading or writing throws.
            // FileOutputStream replaces any existing target file.
            try (InputStream in = new FileInputStream(sourceLocation);
                 OutputStream out = new FileOutputStream(targetLocation)) {
                // Copy the bits from input stream to output stream
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at the end of the file, which ends the loop. A 2500-byte file is
                // written in chunks of 1024, 1024 and 452 bytes.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }

    /**
     * Alias for initById, kept for callers that use this name.
     */
    public <T extends View> T getReferenceById(Class<T> type, int id) {
        return initById(type, id);
    }

    /**
     * The Class argument only fixes the generic type for the caller. The cast is unchecked, so a
     * wrong type shows up as a ClassCastException where the result is assigned.
     */
    public <T extends View> T initById(Class<T> type, int id) {
        return (T) findViewById(id);
    }

    /**
     * Looks up the view, attaches a click listener that hands the typed view to the callback, and
     * returns that view.
     */
    public <T extends View> T initWithListener(int id, final OnClickCallback<T> callback) {
        View view = findViewById(id);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onClickPerformed((T) view);
            }
        });
        return (T) view;
    }

    /**
     * Same as the click variant, but for touch events. The callback's boolean result is returned
     * to the system to say whether the event was consumed.
     */
    public <T extends View> T initWithListener(int id, final OnTouchCallback<T> callback) {
        View view = findViewById(id);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return callback.onTouchPerfomed((T) v, event);
            }
        });
        return (T) view;
    }

    /**
     * Long-click variant; returning true from the callback marks the long press as handled.
     */
    public <T extends View> T initWithListener(int id, final OnLongClickCallback<T> callback) {
        View view = findViewById(id);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return callback.onLongClickPerformed((T) v);
            }
        });
        return (T) view;
    }

    public interface OnClickCallback<T extends View> {
        void onClickPerformed(T view);
    }

    public interface OnTouchCallback<T extends View> {
        boolean onTouchPerfomed(T view, MotionEvent event);
    }

    public interface OnLongClickCallback<T extends View> {
        boolean onLongClickPerformed(T view);
    }

    /**
     * Logs in again with the stored email and password to show what the server currently reports.
     * doInBackground runs off the UI thread, and onPostExecute shows the result on it.
     */
    class RetrieveInfo extends AsyncTask<Void, Void, JossoInfo> {

        @Override
        protected JossoInfo doInBackground(Void... params) {
            JossoInfo jossoInfo = null;

            try {
                UserEntity user = UserManager.getInstance().getUser();
                // The login client is chosen by the user's email, and the stored credentials are
                // sent again.
                jossoInfo = LoginClientHelper.getLoginClientInstance(user.getEmail())
                        .login(new JossoCredentials(user.getEmail(), user.getPassword()));
            } catch (SyncException e) {
                // A failed login becomes null, which onPostExecute shows as "ERROR".
                jossoInfo = null;
            }

            return jossoInfo;
        }

        @Override
        protected void onPostExecute(JossoInfo res) {
            // Shown unchanged when the login failed or returned nothing.
            String info = "ERROR";
            if (res != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("JossoSessionId:").append(res.getJossoSessionId()).append('\n');
                sb.append("DisplayName:").append(res.getDisplayName()).append('\n');
                sb.append("Roles:").append(res.getRoles());
                info = sb.toString();
            }
            new AlertDialog.Builder(DevActivity.this).setMessage(info).create().show();
        }
    }
}
