/*
 * Hosts the dictionary screen, showing either a SearchFragment or a PonsApiFragment in one
 * container, and picks which one from how it was started: a VIEW deep link, a shared plain-text
 * word, explicit extras, saved state, or else an empty search. The child fragments report back
 * through OnWordSearch and OnToolbarUpdate. The word and language pair they pass are kept here and
 * decide what back and home navigation do and how the filter button and drawer indicator look. The
 * tag of the fragment on show is saved across recreation and used to find it again, and
 * onNewIntent re-runs the same selection.
 */
package de.obviza.sync2.ui.dictionary;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.receiver.NetworkStateReceiver;
import de.obviza.sync2.ui.base.BaseS2NavigationDrawerAct;
import de.obviza.sync2.ui.dictionary.fragments.PonsApiFragment;
import de.obviza.sync2.ui.dictionary.fragments.SearchFragment;
import de.obviza.sync2.ui.dictionary.model.SelectedLanguage;
import de.obviza.sync2.ui.home.HomeActivity;
import de.obviza.sync2.ui.login.LoginActivity;
import de.obviza.sync2.util.deeplinks.DeepLinkHelper;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class DictionaryActivity extends BaseS2NavigationDrawerAct implements OnWordSearch, OnToolbarUpdate {

    public static final String TAG = "DictionaryActivity";
    /**
     * use for send to PonsApiFragment
     */
    public static final String KEY_INPUT_WORLD = "KEY_INPUT_WORLD";
    public static final String KEY_SUBJECT_PRIMARY = "KEY_SUBJECT_PRIMARY";
    public static final String KEY_SUBJECT_SECONDARY = "KEY_SUBJECT_SECONDARY";

    /**
     * Bundle key that holds the tag of the fragment found at save time; loadNeededFragment reads
     * it back to pick the restored fragment.
     */
    private static final String LOADED_FRAGMENT = "loadedFragment";

    private Fragment loadFragment;
    private String tag;
    /**
     * Shared by every branch of loadNeededFragment and begun afresh at the start of each call, so
     * it must be committed at most once per call.
     */
    private FragmentTransaction fragmentTransaction;
    private TextView mFilterButton;
    /**
     * Last word reported by a child fragment through onWordSearch; whether it is empty decides
     * back navigation and the toolbar state in MODE_SEARCH_WORD.
     */
    private String wordForTranslation;
    /**
     * Language pair reported with that word; it stays null until onWordSearch is first called and
     * is reused when backPressed rebuilds a SearchFragment.
     */
    private SelectedLanguage mSelectedLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync2_activity_dictionary);
        // init runs before any fragment is added, so mFilterButton is already set when a fragment
        // calls onToolbarUpdate.
        init();
        loadNeededFragment(savedInstanceState, getIntent());
    }

    private void init() {
        initToolBar();
        // getSupportActionBar only works after initToolBar has installed the toolbar, so the title
        // is set here and not earlier.
        getSupportActionBar().setTitle(R.string.btn_pons_api);
    }

    /**
     * Checks the intent in a fixed order: a VIEW deep link, then a SEND share of plain text, then
     * the KEY_INPUT_WORLD extra, then saved state, and last a default empty search; the first two
     * branches can return without showing any fragment.
     */
    private void loadNeededFragment(final Bundle savedInstanceState, final Intent intent) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        String action = intent.getAction();
        String data = intent.getDataString();
        String type = intent.getType();
        // Each deep-link case ends at the return below, so the shared commit at the end of the
        // method never runs for a VIEW intent.
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            if (UserManager.isUserLoggedOut(this)) {
                Toast.makeText(this, R.string.msg_you_should_login, Toast.LENGTH_LONG).show();
                finish();
            } else if (!NetworkStateReceiver.isNetworkAvailable(getApplicationContext())) {
                Toast.makeText(this, R.string.sync2_no_internet_connection_message, Toast.LENGTH_LONG).show();
            } else if (!UserManager.getInstance().getUser().hasPremiumAccount()) {
                Toast.makeText(this, R.string.premium_warning, Toast.LENGTH_LONG).show();
                finish();
            } else if (data.contains("https") && data.contains("q") && data.contains("l")) {
                try {
                    Map<String, String> map = DeepLinkHelper.splitQuery(data);
                    String input = map.get("q");
                    String language = map.get("l");
                    // A pair code needs at least two characters for substring(0, 2); a shorter or
                    // missing value returns quietly with no fragment.
                    if (language == null || language.length() < 2) {
                        return;
                    }

                    String subjectPrimary, subjectSecond;
                    String from = map.get("lf");
                    // With l = "defr": if lf is "de", primary is "fr" and secondary is "de";
                    // otherwise primary is "de" and secondary is "fr". In both cases the
                    // SelectedLanguage below is ("de", "fr").
                    if (TextUtils.equals(from, "de")) {
                        subjectPrimary = language.substring(2);
                        subjectSecond = language.substring(0, 2);
                    } else {
                        subjectPrimary = language.substring(0, 2);
                        subjectSecond = language.substring(2);
                    }

                    loadFragment = PonsApiFragment.newInstance(input, new SelectedLanguage(language.substring(0, 2), language.substring(2)), subjectPrimary, subjectSecond, false);
                    tag = PonsApiFragment.TAG;
                    fragmentTransaction.replace(R.id.pons_conteiner, loadFragment, tag);

                    fragmentTransaction.commit();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            return;
        }

        String subDictionaryAction = intent.getAction();
        // Only text/plain shares are handled; other SEND types fall through to the extras and
        // default branches.
        if (Intent.ACTION_SEND.equals(subDictionaryAction) && intent.getType() != null && "text/plain".equals(type)) {
            String sharedWord = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (sharedWord != null) {
                // For a logged-out user, shared text without "https" returns with nothing shown;
                // otherwise a toast appears, the login screen starts as a new task root and this
                // activity finishes.
                if (UserManager.isUserLoggedOut(getApplicationContext())) {
                    if (!sharedWord.contains("https")) {
                        return;
                    }
                    Toast.makeText(this, R.string.msg_need_to_be_logged_sharing_words, Toast.LENGTH_LONG).show();
                    startActivity(LoginActivity.getIntent(this).setFlags(ApplicationTrainer.getFlagsForNewRoot()));
                    finish();
                    return;
                }

                tag = SearchFragment.TAG;
                // The stored preference holds a pair code: its first two characters are the first
                // language and the rest is the second, so "deen" gives "de" and "en".
                String lang1 = Preferences.USER_DICTIONARY_LANGUAGE.getValue(getApplicationContext()).substring(0, 2);
                String lang2 = Preferences.USER_DICTIONARY_LANGUAGE.getValue(getApplicationContext()).substring(2);

                loadFragment = SearchFragment.newInstance(sharedWord, new SelectedLanguage(lang1, lang2), true);

                fragmentTransaction.replace(R.id.pons_conteiner, loadFragment, tag);

                fragmentTransaction.commit();

                // Clears the saved subject by writing null under "SELECTED_SUBJECT", then logs the
                // share through the base class's Firebase helper.
                SharedPreferencesUtils.saveSelectedSubject(this, null, "SELECTED_SUBJECT");
                logFirebaseCustomEvent(getString(R.string.firebase_share_word_dictionary), null);
                return;
            }
        }

        if (!TextUtils.isEmpty(intent.getStringExtra(KEY_INPUT_WORLD))) {
            SelectedLanguage selectedLang;
            // Puts "de" first whichever extra holds it: primary "de" with secondary "en" gives
            // ("de", "en"), and primary "en" with secondary "de" also gives ("de", "en"). The
            // subject extras are then passed to newInstance secondary first, then primary.
            if (TextUtils.equals("de", intent.getStringExtra(KEY_SUBJECT_PRIMARY))) {
                selectedLang = (new SelectedLanguage(intent.getStringExtra(KEY_SUBJECT_PRIMARY), intent.getStringExtra(KEY_SUBJECT_SECONDARY)));
            } else {
                selectedLang = (new SelectedLanguage(intent.getStringExtra(KEY_SUBJECT_SECONDARY), intent.getStringExtra(KEY_SUBJECT_PRIMARY)));
            }

            loadFragment = PonsApiFragment.newInstance(
                    intent.getStringExtra(KEY_INPUT_WORLD),
                    selectedLang,
                    intent.getStringExtra(KEY_SUBJECT_SECONDARY),
                    intent.getStringExtra(KEY_SUBJECT_PRIMARY),
                    true);
            tag = PonsApiFragment.TAG;
        } else {
            // On recreation the FragmentManager has already restored the fragment, so it is looked
            // up by the saved tag instead of being built anew; any saved tag other than
            // PonsApiFragment's selects SearchFragment.
            if (savedInstanceState != null && savedInstanceState.get(LOADED_FRAGMENT) != null) {
                if (savedInstanceState.get(LOADED_FRAGMENT).equals(PonsApiFragment.TAG)) {
                    loadFragment = getSupportFragmentManager().findFragmentByTag(PonsApiFragment.TAG);
                    tag = PonsApiFragment.TAG;
                } else {
                    loadFragment = getSupportFragmentManager().findFragmentByTag(SearchFragment.TAG);
                    tag = SearchFragment.TAG;
                }
            } else {
                // Fresh start with no extras: an empty search in the user's stored dictionary
                // language pair.
                tag = SearchFragment.TAG;


                String lang1 = Preferences.USER_DICTIONARY_LANGUAGE.getValue(getApplicationContext()).substring(0, 2);
                String lang2 = Preferences.USER_DICTIONARY_LANGUAGE.getValue(getApplicationContext()).substring(2);
                loadFragment = SearchFragment.newInstance("", new SelectedLanguage(lang1, lang2), false);
            }
        }

        // Common commit for the extras, restore and default paths.
        fragmentTransaction.replace(R.id.pons_conteiner, loadFragment, tag);

        fragmentTransaction.commit();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        View customToolbarView;
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent, so the custom view gets the action bar's default layout params.
        customToolbarView = inflater.inflate(R.layout.toolbar_dictionary, null);
        getSupportActionBar().setCustomView(customToolbarView);
        // Kept so that onToolbarUpdate can show or hide the filter button later.
        mFilterButton = (TextView) customToolbarView.findViewById(R.id.btn_filter);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // If both fragments are present, the PonsApiFragment tag is written second and wins.
        if (getSupportFragmentManager().findFragmentByTag(SearchFragment.TAG) != null)
            outState.putString(LOADED_FRAGMENT, SearchFragment.TAG);

        if (getSupportFragmentManager().findFragmentByTag(PonsApiFragment.TAG) != null)
            outState.putString(LOADED_FRAGMENT, PonsApiFragment.TAG);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the original one, so a recreation (a rotation) reads it and not
        // the stale one. Passing null skips the restore branch.
        setIntent(intent);
        loadNeededFragment(null, intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button goes through backPressed directly and never reaches the
                // HomeActivity jump in onBackPressed.
                backPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * From PonsApiFragment it returns to a SearchFragment holding the last word and language. From
     * a SearchFragment with a word it clears to an empty search. From an empty search it calls the
     * base class's onHomeClick.
     */
    private void backPressed() {
        if (getSupportFragmentManager().findFragmentByTag(PonsApiFragment.TAG) != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(
                            R.id.pons_conteiner,
                            SearchFragment.newInstance(wordForTranslation, mSelectedLanguage, false),
                            SearchFragment.TAG)
                    .commit();
        } else if (getSupportFragmentManager().findFragmentByTag(SearchFragment.TAG) != null) {
            if (TextUtils.isEmpty(wordForTranslation)) {
                onHomeClick();
            } else {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(
                                R.id.pons_conteiner,
                                SearchFragment.newInstance("", mSelectedLanguage, false),
                                SearchFragment.TAG)
                        .commit();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // System back on an empty search brings HomeActivity to the front with
        // FLAG_ACTIVITY_REORDER_TO_FRONT and does not finish this activity.
        if (getSupportFragmentManager().findFragmentByTag(SearchFragment.TAG) != null
                && TextUtils.isEmpty(wordForTranslation)) {
            startActivity(HomeActivity.getIntent(this).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        } else {
            backPressed();
        }
    }

    @Override
    public void onWordSearch(String word, SelectedLanguage selectedLanguage) {
        wordForTranslation = word;
        mSelectedLanguage = selectedLanguage;

    }

    @Override
    public void onToolbarUpdate(int mode, SelectedLanguage selectedLanguage) {
        switch (mode) {
            // Result mode: the drawer indicator and filter button are hidden and the home button
            // is enabled, so the toolbar home press reaches backPressed.
            case OnToolbarUpdate.MODE_PONS: {
                getmActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
                getSupportActionBar().setHomeButtonEnabled(true);
                mFilterButton.setVisibility(View.GONE);
            }
            break;
            case OnToolbarUpdate.MODE_SEARCH_WORD: {

                // An empty search shows the drawer indicator. Once a word is set, the filter
                // button appears and the home button replaces the drawer indicator.
                if (TextUtils.isEmpty(wordForTranslation)) {
                    getmActionBarDrawerToggle().setDrawerIndicatorEnabled(true);
                    mFilterButton.setVisibility(View.GONE);
                } else {
                    mFilterButton.setVisibility(View.VISIBLE);
                    getmActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
                    getSupportActionBar().setHomeButtonEnabled(true);
                }

            }
            break;
        }
    }
}
