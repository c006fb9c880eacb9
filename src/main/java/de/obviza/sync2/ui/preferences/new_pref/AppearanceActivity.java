/*
 * Lets the user pick a colour theme or dark mode and toggle the learn-centre header, storing each
 * choice in Preferences. onCreate finds the views, then wires the theme click listeners before
 * running the two achievement checks. The order matters because those checks switch off clicking
 * on locked rows, and setting a click listener afterwards would make a row clickable again. Theme
 * id 0 is shared by the grey and dark rows and is told apart by the dark-mode flag; ids 1 to 3 are
 * blue, pink and orange. Every theme tap writes both preferences and then calls restartApp.
 */
package de.obviza.sync2.ui.preferences.new_pref;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.AchievementDAO;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.sync2.util.theme.ThemeUtil;
import de.obviza.vtrainer.ApplicationTrainer;

public class AppearanceActivity extends BaseSync2Activity {

    /**
     * Switch bound to Preferences.SHOW_HEADER_LEARNCENTRE.
     */
    private Switch showHeaderSwitcher;
    /**
     * Overlay and label shown over the grey and dark rows while the "learned3DaysInRow"
     * achievement is not done.
     */
    private View darkModeMask;
    private TextView lockedDarkMode, themeGrumpyGrey, themeDarkMode, themeOrange, themePink, themeBlue, lockedThemes;
    /**
     * Overlay and label shown over the coloured themes while the "learned7DaysIn10DaysPeriod"
     * achievement is not done.
     */
    private View themeLockedMask, skinView;

    private AchievementDAO achievementDAO;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync2_activity_appearance);
        getWindow().setBackgroundDrawable(null);
        initToolBar();
        // Fetched before handleDarkMode and handleTheme, which both query it.
        achievementDAO = ContentDAOFactory.getAchievementDAO();

        showHeaderSwitcher = findViewById(R.id.showHeaderSwitcher);

        themeGrumpyGrey = findViewById(R.id.themeGrumpyGrey);
        themeDarkMode = findViewById(R.id.themeDarkMode);
        darkModeMask = findViewById(R.id.darkModeMask);
        lockedDarkMode = findViewById(R.id.lockedDarkMode);

        themeOrange = findViewById(R.id.themeOrange);
        themePink = findViewById(R.id.themePink);
        themeBlue = findViewById(R.id.themeBlue);

        themeLockedMask = findViewById(R.id.themeLockedMask);
        lockedThemes = findViewById(R.id.lockedThemes);
        skinView = findViewById(R.id.skinView);
        // themeClick must run first: setOnClickListener makes a view clickable, so running it
        // after the lock checks would undo their setClickable(false).
        themeClick();
        handleDarkMode();
        handleHeaderSwitcher();
        handleTheme();
    }

    /**
     * Marks the current theme, then shows the blue, pink and orange rows as usable only once
     * "learned7DaysIn10DaysPeriod" is done. Otherwise it shows the lock label and mask and stops
     * those three rows from taking taps. The grey and dark rows are gated separately in
     * handleDarkMode.
     */
    private void handleTheme() {
        // The check mark is drawn whether or not the coloured themes are locked.
        setupCheckBox();
        if (achievementDAO.isAchievementDone("learned7DaysIn10DaysPeriod")) {
            lockedThemes.setVisibility(View.GONE);
            themeLockedMask.setVisibility(View.GONE);
        } else {
            lockedThemes.setVisibility(View.VISIBLE);
            themeLockedMask.setVisibility(View.VISIBLE);
            themeBlue.setClickable(false);
            themePink.setClickable(false);
            themeOrange.setClickable(false);
        }
    }

    /**
     * Clears every mark first so at most one row shows the orange check. For example, stored id 2
     * ticks pink, and an id outside 0 to 3 leaves every row unticked.
     */
    private void setupCheckBox() {
        removeAllCheckBoxes();
        int skin = (int) Preferences.CURRENT_THEME_ID.getValue(this);
        switch (skin) {
            case 0:
                // Id 0 covers two rows, so isDarkMode() decides whether the dark or the grey row
                // gets the tick.
                if (isDarkMode())
                    themeDarkMode.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_orange_24dp, 0);
                else
                    themeGrumpyGrey.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_orange_24dp, 0);
                break;
            case 1:
                themeBlue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_orange_24dp, 0);
                break;
            case 2:
                themePink.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_orange_24dp, 0);
                break;
            case 3:
                themeOrange.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_orange_24dp, 0);
                break;
        }
    }

    private void removeAllCheckBoxes() {
        themeGrumpyGrey.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        themeDarkMode.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        themeOrange.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        themeBlue.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        themePink.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Each row writes the theme id and the dark-mode flag together, so choosing blue after dark
     * mode also clears the flag. Dark mode is stored as id 0 with the flag set to true.
     */
    private void themeClick() {
        themeGrumpyGrey.setOnClickListener(v -> {
            Preferences.CURRENT_THEME_ID.setValue(this, 0);
            Preferences.DARK_MODE.setValue(this, false);
            restartApp();
        });

        themeDarkMode.setOnClickListener(v -> {
            Preferences.CURRENT_THEME_ID.setValue(this, 0);
            Preferences.DARK_MODE.setValue(this, true);
            Preferences.DARK_MODE.setValue(this, true);
            restartApp();
        });

        themeBlue.setOnClickListener(v -> {
            Preferences.CURRENT_THEME_ID.setValue(this, 1);
            Preferences.DARK_MODE.setValue(this, false);
            restartApp();
        });

        themePink.setOnClickListener(v -> {
            Preferences.CURRENT_THEME_ID.setValue(this, 2);
            Preferences.DARK_MODE.setValue(this, false);
            restartApp();
        });

        themeOrange.setOnClickListener(v -> {
            Preferences.CURRENT_THEME_ID.setValue(this, 3);
            Preferences.DARK_MODE.setValue(this, false);
            restartApp();
        });


    }



    /**
     * Gates both the grey and dark rows on "learned3DaysInRow". An exception from the lookup or
     * the view calls is sent to Crashlytics, and the rows stay as the layout defines them instead
     * of the screen crashing.
     */
    private void handleDarkMode() {
        try {
            if (achievementDAO.isAchievementDone("learned3DaysInRow")) {
                darkModeMask.setVisibility(View.GONE);
                lockedDarkMode.setVisibility(View.GONE);
            } else {
                darkModeMask.setVisibility(View.VISIBLE);
                lockedDarkMode.setVisibility(View.VISIBLE);
                themeGrumpyGrey.setClickable(false);
                themeDarkMode.setClickable(false);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Restores the stored value before attaching the listener, so the restore itself writes
     * nothing back; each later toggle is stored at once.
     */
    private void handleHeaderSwitcher() {
        showHeaderSwitcher.setChecked((boolean) Preferences.SHOW_HEADER_LEARNCENTRE.getValue(this));
        showHeaderSwitcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferences.SHOW_HEADER_LEARNCENTRE.setValue(AppearanceActivity.this, isChecked);
            }
        });
    }

    /**
     * The toolbar home arrow closes this screen; every other item goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reads back the theme id that was just stored and converts it with
     * ThemeUtil.getThemeForWebParam. It sets that name as the Amplitude user property "skin" and
     * logs a selected-skin event. It then starts the package's launch intent with CLEAR_TOP plus
     * the flags from ApplicationTrainer.getFlagsForNewRoot(); finish is not called here.
     */
    private void restartApp() {
        final String skin = ThemeUtil.getThemeForWebParam((Integer) Preferences.CURRENT_THEME_ID.getValue(AppearanceActivity.this));
        Identify identify = new Identify().set("skin", skin);
        Amplitude.getInstance().identify(identify);
        AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_selected_skin), null, AmplitudeEventHelper.setSkin(skin));

        Intent intent = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(ApplicationTrainer.getFlagsForNewRoot());
        startActivity(intent);
    }
}
