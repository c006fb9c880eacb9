/*
 * Collects a first name, last name and email, asks a registration service to create the account,
 * and then reacts to the result broadcast in one of three ways: it logs the new user in
 * automatically, sends an existing user to login, or shows an error. init runs once the views are
 * bound and may ask for contacts permission so that retrieveGUserEmail can prefill the form.
 * onCreateAccountClicked validates the form, disables the button and starts the service with the
 * password field. RegistrationReceiver is registered on the first resume, reads the result code
 * and must hand that same password to LoginActivity. A result that arrives after the state was
 * saved is parked in pendingResult and replayed in onResume.
 */
package de.obviza.sync2.ui.login;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.receiver.NetworkStateReceiver;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.util.AccountUtils;
import de.obviza.sync2.util.KeyboardUtil;
import de.obviza.sync2.util.LocalizationUtils;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.util.StringUtils;
import de.obviza.vtrainer.ApplicationTrainer;
import de.obviza.vtrainer.MessageDialogFragment;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.regex.Pattern;

public class RegistrationActivity extends BaseSync2Activity {
    public static final String TAG = "RegistrationActivity";

    /**
     * Intent extra keys read in init; the constant names differ from their string values, so
     * callers must pass these constants rather than the literal strings.
     */
    public static final String SUBJECT_ID_EXTRA = "BOOK_ID_EXTRA";
    public static final String SUBJECT_FREE_ID_EXTRA = "SUBJECT_ID_EXTRA";
    public static final String USE_DEFAULT_COUPON = "USE_DEFAULT_COUPON";

    /**
     * Request code that onRequestPermissionsResult matches; results for any other code are ignored
     * there.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;
    /**
     * User group read from preferences in init, defaulting to student; it is sent with the request
     * and only the student group can use the anonymous path.
     */
    private String group;

    /**
     * Bound by the subclass in onViewChanged before it calls init, so init and the receiver rely
     * on these being set.
     */
    EditText txtFirtsname;
    EditText txtLastname;
    EditText txtEmail;
    Button registerBtn;
    TextView showAgbTextView;

    // Generated password used for the automatic login after registration
    String password = ApplicationTrainer.isDebuggable() ? "1"
            : String.format(Locale.US, "%07d", new SecureRandom().nextInt(10000000));
    private RegistrationReceiver registrationReceiver = new RegistrationReceiver();
    /**
     * Set on the first resume and never reset, so later resumes do not register the receiver a
     * second time.
     */
    private boolean receiverRegistered;
    // A result that arrived after the screen's state was saved; the next resume handles it.
    private Intent pendingResult;
    public static final int REQUEST_CODE_AGB = 0;

    boolean showMyAccountParent;

    /**
     * After a successful registration a non-empty value is stored under a per-email book_id key,
     * and it takes priority over subjectFreeId.
     */
    String subjectTestId;

    String subjectFreeId;

    /**
     * When true, a successful registration stores a per-email use_default_coupon flag.
     */
    boolean useDefaultCoupon;

    /**
     * Targets RegistrationActivity_, the subclass that binds the views and then calls init.
     */
    public static Intent getIntent(Context context) {
        return RegistrationActivity_.intent(context).get();
    }

    /**
     * True only when the remote config value a_anonymous_user is exactly "true" and the group is
     * student; it makes the email and last name optional.
     */
    private boolean anonymousUserTest;

    /**
     * Reads the extras, sets up the toolbar, handles contacts permission, formats the terms text
     * and decides the anonymous mode; the subclass calls it from onViewChanged.
     */
    void init() {
        final Intent intent = getIntent();
        subjectTestId = intent.getStringExtra(SUBJECT_ID_EXTRA);
        subjectFreeId = intent.getStringExtra(SUBJECT_FREE_ID_EXTRA);
        useDefaultCoupon = intent.getBooleanExtra(USE_DEFAULT_COUPON, false);

        initToolBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.act_bar_back_title);

        // Without permission, the explanation dialog keeps appearing until
        // onRequestPermissionsResult clears its flag on a grant or a never-ask-again denial; once
        // the flag is cleared, only focus and the keyboard are set up.
        if (checkSelfPermission(Manifest.permission.READ_CONTACTS) !=
                PackageManager.PERMISSION_GRANTED) {

            if (SharedPreferencesUtils.getBoolean(this, "SHOW_READ_CONTACT_DIALOG", true)) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.title_simplify_registration)
                        .setMessage(R.string.txt_perm_identity_description)
                        .setPositiveButton(android.R.string.ok, (dialog, which) ->
                                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS))
                        .create()
                        .show();
            } else {
                txtFirtsname.requestFocus();
                KeyboardUtil.showKeyboard(this);
            }
        } else {
            // retrieveGUserEmail also fills both name fields; if it returns null, the email field
            // is left empty.
            txtEmail.setText(retrieveGUserEmail());
        }

        // English formatting is the fallback for any locale other than German or Spanish.
        if (LocalizationUtils.isGerman())
            LocalizationUtils.customTextViewGerman(showAgbTextView, this, false);
        else if (LocalizationUtils.isSpanish())
            LocalizationUtils.customTextViewSpanish(showAgbTextView, this, false);
        else
            LocalizationUtils.customTextViewEnglish(showAgbTextView, this, false);

        group = SharedPreferencesUtils.getString(getApplicationContext(), "selected_group",
                "student");
        // TextUtils.equals accepts null, so a missing config value simply yields false.
        anonymousUserTest = TextUtils.equals(FirebaseRemoteConfig.getInstance().getString("a_anonymous_user"), "true") &&
                TextUtils.equals(group, "student");

        if (anonymousUserTest) {
            txtEmail.setHint(R.string.hint_email_optional);
            txtLastname.setHint(R.string.hint_Lastname_optional);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver stays registered from the first resume until destroy, as
        // LocalBroadcastManager keeps no queue: a result sent while the screen is away still
        // reaches it, and one that came after the state was saved is handled here.
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_registration_callback");
            LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver, intentFilter);
        }
        // The field is cleared before the call, so a result that onReceive parks again is not
        // wiped afterwards.
        if (pendingResult != null) {
            Intent result = pendingResult;
            pendingResult = null;
            registrationReceiver.onReceive(this, result);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onResume registered, so no broadcast reaches a destroyed
        // screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the generated password across recreation, so the password sent to the service
        // matches the one later handed to login.
        outState.putString("password", password);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String saved = savedInstanceState.getString("password");
        // A missing saved value keeps the password that was freshly generated for the field.
        if (saved != null) password = saved;
    }

    @Override
    public void onBackPressed() {
        KeyboardUtil.hideKeyboard(this, registerBtn);
        super.onBackPressed();
    }

    /**
     * Bound to the create-account button by the subclass; when offline it only shows a toast and
     * leaves the button enabled.
     */
    public void onCreateAccountClicked() {
        KeyboardUtil.hideKeyboard(this, registerBtn);
        if (!NetworkStateReceiver.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.sync2_no_internet_connection_message, Toast.LENGTH_LONG).show();
            return;
        }

        // Disabled to block a second request while one is running. It is enabled again when
        // validation fails and on result codes 1 and 3; on code 0 the activity finishes.
        registerBtn.setEnabled(false);

        if (formFillValidate(anonymousUserTest)) {
            String email = txtEmail.getText().toString();
            String first = txtFirtsname.getText().toString();
            String last = txtLastname.getText().toString();

            // These referral values are cleared after a successful registration, so each is sent
            // with one registration only.
            String recommended = SharedPreferencesUtils.getString(getApplicationContext(),
                    "recommended");
            String fromWhere = SharedPreferencesUtils.getString(getApplicationContext(),
                    "come_from");

            // The progress dialog stays up until RegistrationReceiver handles a result and hides
            // it.
            showProgressDialog(0, R.string.please_wait, true);
            // An anonymous user with an empty email goes through createAnonymAccount, which gets
            // no email; every other valid form goes through createAccount.
            if (anonymousUserTest && TextUtils.isEmpty(email)) {
                RegistrationIntentService_.intent(this).createAnonymAccount(password, first, last,
                        recommended, fromWhere, group).start();
            } else
                RegistrationIntentService_.intent(this).createAccount(email, password,
                        first, last, recommended, fromWhere, group).start();

        } else registerBtn.setEnabled(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_CONTACTS:
                // An empty result array, as on an interrupted request, is ignored and the dialog
                // flag stays set, so the dialog is shown again on the next visit.
                if (grantResults.length == 0) break;
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    logFirebaseCustomEvent(getString(R.string.firebase_user_accept_read_contact), null);
                    AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_user_accept_read_contact), null, null);
                    SharedPreferencesUtils.setBoolean(this, "SHOW_READ_CONTACT_DIALOG", false);
                    txtEmail.setText(retrieveGUserEmail());
                } else {
                    logFirebaseCustomEvent(getString(R.string.firebase_user_decline_read_contacts), null);
                    AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_user_decline_read_contacts), null, null);

                    // shouldShowRequestPermissionRationale returns false after a denial with
                    // never-ask-again, so only that case clears the dialog flag; a plain denial
                    // keeps asking on later visits.
                    boolean neverAskAgain = !shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS);

                    txtFirtsname.requestFocus();
                    KeyboardUtil.showKeyboard(this);

                    if (neverAskAgain)
                        SharedPreferencesUtils.setBoolean(this, "SHOW_READ_CONTACT_DIALOG", false);
                }
                break;
        }
    }

    /**
     * Prefills the name fields from the first entries of the profile's possible names, then
     * returns the name of the first device account that matches the email pattern and whose type
     * contains com.google, or null if none does; an email-like account of another type is skipped.
     */
    private String retrieveGUserEmail() {
        AccountUtils.UserProfile userProfile = AccountUtils.getUserProfile(this);
        if (userProfile.possibleNames().size() > 0) {
            txtFirtsname.setText(userProfile.getPossibleFirstName().get(0));
            txtLastname.setText(userProfile.getPossibleLastName().get(0));
        }

        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(this).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                String possibleEmail = account.name;
                String type = account.type;

                if (type.contains("com.google")) {
                    return possibleEmail;
                }
            }
        }

        return null;
    }

    /**
     * This listener is used to catch results about registering a new user information
     * on server.
     */
    private class RegistrationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {

            // Once the state is saved no dialog may change, so the result waits for the resume.
            if (getSupportFragmentManager().isStateSaved()) {
                pendingResult = intent;
                return;
            }
            // Runs only when the result is handled now and not parked, so the dialog is hidden
            // exactly once per result.
            hideProgressDialog();

            // A missing "code" extra reads as 0 and takes the success branch. Code 3 means the
            // user already exists; code 1 is a failure carrying a "message" extra.
            int code = intent.getIntExtra("code", 0);

            if (3 == code) {

                registerBtn.setEnabled(true);

                // The failure events are logged only while the noUsers flag is set.
                if (SharedPreferencesUtils.getBoolean(getApplicationContext(),
                        "noUsers", false)) {
                    AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_registration_failed_user_exist), null, null);
                    logFirebaseCustomEvent(getString(R.string.firebase_registration_failed_user_exist), null);
                }

                // Opens login prefilled with the typed email, clears any stored book id for that
                // email and closes this screen.
                startActivity(LoginActivity.getIntent(RegistrationActivity.this,
                        txtEmail.getText().toString(), true));
                Toast.makeText(getApplicationContext(), R.string.user_exist, Toast.LENGTH_LONG)
                        .show();
                SharedPreferencesUtils.setString(RegistrationActivity.this,
                        "book_id" + txtEmail.getText().toString(), "");
                finish();
            } else if (0 == code) {
                // registration successful. log the user in
                String email;
                // An email extra in the result wins over the typed text; in an anonymous
                // registration the field may be empty.
                if (intent.getExtras().containsKey("email")) {
                    email = intent.getStringExtra("email");
                } else {
                    email = txtEmail.getText().toString();
                }

                // Clears the referral values so they are not sent again with a later registration.
                SharedPreferencesUtils.setString(getApplicationContext(),
                        "recommended", "");
                SharedPreferencesUtils.setString(getApplicationContext(),
                        "come_from", "");

                // A subject from the extras marks this email as having made a purchase; a test id
                // is stored as book_id, otherwise the free id as subject_id, never both.
                if (!TextUtils.isEmpty(subjectTestId) || !TextUtils.isEmpty(subjectFreeId)) {
                    SharedPreferencesUtils.setBoolean(RegistrationActivity.this,
                            "user_made_purchase_" + email, true);
                    if (!TextUtils.isEmpty(subjectTestId)) {
                        SharedPreferencesUtils.setString(RegistrationActivity.this,
                                "book_id" + email, subjectTestId);
                    } else if (!TextUtils.isEmpty(subjectFreeId)) {
                        SharedPreferencesUtils.setString(RegistrationActivity.this,
                                "subject_id" + email, subjectFreeId);
                    }
                }

                if (useDefaultCoupon) {
                    SharedPreferencesUtils.setBoolean(getApplicationContext(),
                            "use_default_coupon" + email, true);
                }

                // The password must be the same value that onCreateAccountClicked gave the
                // service. It is generated once and kept when the activity is recreated.
                Intent loginIntent = new Intent(RegistrationActivity.this, LoginActivity_.class);
                loginIntent.putExtra("login_automatically", true);
                loginIntent.putExtra("login_password", password);
                loginIntent.putExtra("login_email", email);

                // The group is read from preferences again instead of the group field; a value
                // outside the four cases logs only the general events below.
                String group_ = SharedPreferencesUtils.getString(getApplicationContext(),
                        "selected_group", "student");

                startActivity(loginIntent);

                if (SharedPreferencesUtils.getBoolean(getApplicationContext(), "noUsers", false)) {
                    logFirebaseCustomEvent(getString(R.string.firebase_registration_success), null);
                    SharedPreferencesUtils.setBoolean(getApplicationContext(), "event_intermediate_screen" + email, true);
                }
                switch (group_) {
                    case "student":
                        logAdjustEvent(getString(R.string.adjust_registration_student));
                        logFirebaseCustomEvent(getString(R.string.firebase_registered_as_student), null);
                        break;
                    case "parent":
                        logFirebaseCustomEvent(getString(R.string.firebase_registered_as_parent), null);
                        logFirebaseCustomEvent(getString(R.string.firebase_registered_as_parent_or_teacher), null);
                        logAdjustEvent(getString(R.string.adjust_registration_parent));
                        break;
                    case "teacher":
                        logFirebaseCustomEvent(getString(R.string.firebase_registered_as_teacher), null);
                        logFirebaseCustomEvent(getString(R.string.firebase_registered_as_parent_or_teacher), null);
                        logAdjustEvent(getString(R.string.adjust_registration_teacher));
                        break;
                    case "selfstudy":
                        logFirebaseCustomEvent(getString(R.string.firebase_registered_as_student), null);
                        logAdjustEvent(getString(R.string.adjust_registration_adult));
                        break;
                }

                logAdjustEvent(getString(R.string.adjust_registration));
                AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_registration_success), email, null);
                // These flags are keyed by the same email that is handed to login.
                SharedPreferencesUtils.setBoolean(ApplicationTrainer.getAppContext(), "survey_came_from_" + email, true);
                SharedPreferencesUtils.setBoolean(getApplicationContext(), "firstPractice" + email, true);

                finish();
            } else if (1 == code) {
                registerBtn.setEnabled(true);
                // Showing this dialog is why results wait when the state is already saved.
                MessageDialogFragment
                        .show(getSupportFragmentManager(), null, intent.getStringExtra("message"));
                if (SharedPreferencesUtils.getBoolean(getApplicationContext(),
                        "noUsers", false)) {
                    logFirebaseCustomEvent(getString(R.string.firebase_registration_failed), null);
                }
            }
        }
    }

    /**
     * Validates the form. The first name is always required; the last name and a valid
     * email are required unless an anonymous user leaves the email empty.
     *
     * @return true or false.
     */
    private boolean formFillValidate(boolean anonymousUser) {
        boolean isValid = !TextUtils.isEmpty(txtFirtsname.getText());
        if (!isValid) {
            txtFirtsname.setError(getString(R.string.txt_account_field_is_empty));
        } else {
            txtFirtsname.setError(null);
        }

        // An anonymous user with an empty email returns right after the first-name check, so the
        // last name and email are not checked and their earlier errors stay; for example,
        // anonymous with first name "A" and the rest empty gives true.
        if(anonymousUser && TextUtils.isEmpty(txtEmail.getText()))
            return isValid;

        // An anonymous user who typed an email may leave the last name empty, but the email must
        // still pass checkEmail; for example, non-anonymous with an empty first name and an
        // invalid email gives false with errors on both fields.
        if (TextUtils.isEmpty(txtLastname.getText()) && !anonymousUser) {
            txtLastname.setError(getString(R.string.txt_account_field_is_empty));
            isValid = false;
        } else {
            txtLastname.setError(null);
        }

        if (!StringUtils.checkEmail(txtEmail.getText().toString())) {
            txtEmail.setError(getString(R.string.txt_account_email_invalid));
            isValid = false;
        } else {
            txtEmail.setError(null);
        }

        return isValid;
    }
}
