/*
 * Lets the user pick a subject and then a unit within it, showing one fragment at a time in a
 * single container and reacting to both through the two listener callbacks. Intent extras set the
 * mode: dictionary mode carries a question, answer and language pair into the card editor,
 * unit-change mode returns the chosen unit id as a result, and otherwise the card editor opens for
 * the chosen subject and unit. The subjectId field is the shared state: non-empty shows the unit
 * list, null or empty shows the subject list.
 */
package de.obviza.sync2.ui.card_edit;

import android.content.Intent;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.base.mvp_base.BaseFragmentMVP;
import de.obviza.sync2.ui.card_edit.select_subject.OnSubjectSelectedListener;
import de.obviza.sync2.ui.card_edit.select_subject.SelectSubjectFragment;
import de.obviza.sync2.ui.card_edit.select_unit.OnUnitSelected;
import de.obviza.sync2.ui.card_edit.select_unit.SelectUnitFragment;
import de.obviza.sync2.ui.dictionary.LanguageHelper;
import de.obviza.util.SharedPreferencesUtils;

/**
 * Activity for choosing an existing subject to create a card in it
 */
public class SelectSubjectActivity
        extends BaseSync2Activity
        implements OnSubjectSelectedListener, OnUnitSelected {
    /**
     * Bundle key under which onSaveInstanceState keeps the chosen subject across recreation.
     */
    private static final String SUBJECT_KEY = "SUBJECT_KEY";

    /**
     * Intent extra with a subject id that opens straight on the unit list; also reused as the
     * preferences key for the stored SelectedSubject.
     */
    public static final String SELECTED_SUBJECT = "SELECTED_SUBJECT";
    public static final String QUESTION_KEY = "QUESTION_KEY";
    public static final String ANSWER_KEY = "ANSWER_KEY";
    public static final String START_FROM_DICTIONARY = "START_FROM_DICTIONARY";
    public static final String CHANGE_UNIT_KEY = "CHANGE_UNIT_KEY";
    public static final String QUESTION_LANG = "QUESTION_LANG";
    public static final String ANSWER_LANG = "ANSWER_LANG";

    private boolean changeUnitDuringInput;
    private String subjectId;
    private boolean startFromDictionary;
    private String sourcesLang;
    private String targetLang;
    private String question;
    private String answer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync2_activity_select_subject);

        getWindow().setBackgroundDrawable(null);

        // Both helpers must run before loadFragments, which reads the subjectId and
        // startFromDictionary they set.
        isUnitSelection(getIntent());
        cameFromDictionary(getIntent());
        sourcesLang = getIntent().getStringExtra(QUESTION_LANG);
        targetLang = getIntent().getStringExtra(ANSWER_LANG);

        // After recreation the saved value replaces the intent's subject, even a null one left by
        // going back to the subject list.
        if (savedInstanceState != null) subjectId = savedInstanceState.getString(SUBJECT_KEY);
        loadFragments(subjectId);
        initToolBar();
    }

    private void cameFromDictionary(Intent intent) {
        startFromDictionary = intent.getBooleanExtra(START_FROM_DICTIONARY, false);

        // Question and answer stay null outside dictionary mode and are only forwarded to the card
        // editor in onUnitSelected.
        if (startFromDictionary) {
            question = intent.getStringExtra(QUESTION_KEY);
            answer = intent.getStringExtra(ANSWER_KEY);
        }
    }

    private void isUnitSelection(Intent intent) {
        changeUnitDuringInput = intent.getBooleanExtra(CHANGE_UNIT_KEY, false);
        subjectId = intent.getStringExtra(SELECTED_SUBJECT);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SUBJECT_KEY, subjectId);
    }

    /**
     * A non-empty id shows the unit list for that subject, while null or "" shows the subject list
     * filtered by the dictionary flag and languages. replace leaves one fragment in the container
     * and its tag is what onBackPressed checks; nothing is added to the back stack, so returning
     * between the screens is done in onBackPressed.
     */
    private void loadFragments(String subjectId) {
        String tag;
        BaseFragmentMVP fragment;
        if (!TextUtils.isEmpty(subjectId)) {
            fragment = SelectUnitFragment.newInstance(subjectId);
            tag = SelectUnitFragment.TAG;
        } else {
            fragment = SelectSubjectFragment.newInstance(
                    startFromDictionary,
                    sourcesLang,
                    targetLang);
            tag = SelectSubjectFragment.TAG;
        }

        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.select_subject_container, fragment, tag).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up arrow takes the same path as the back key, so on the unit list it
        // returns to the subject list.
        if (itemId == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void subjectSelected(String subjectId,
                                String subjectSourceLang,
                                String subjectTargetLang,
                                String dictSourceLang,
                                String dictTargetLang) {
        this.subjectId = subjectId;
        if (!startFromDictionary) {
            loadFragments(subjectId);
        } else {
            if (LanguageHelper.isTheSameLang(subjectSourceLang,
                    subjectTargetLang,
                    dictSourceLang,
                    dictTargetLang)) {
                loadFragments(subjectId);
            } else {
                // The dialog can't be dismissed by touching outside; OK keeps the mismatched
                // subject and opens its units, while the other button clears subjectId so the
                // subject list stays.
                new AlertDialog.Builder(SelectSubjectActivity.this)
                        .setCancelable(false)
                        .setTitle(R.string.title_wrong_subject)
                        .setMessage(R.string.msg_wrong_subject)
                        .setPositiveButton(R.string.button_ok,
                                (dialog, which) -> loadFragments(subjectId))
                        .setNegativeButton(R.string.button_chose_another_subject,
                                (dialog, which) -> {
                                    this.subjectId = null;
                                    dialog.dismiss();
                                })
                        .create().show();
            }
        }
    }

    @Override
    public void onUnitSelected(String subjectId, String unitId) {
        // Dictionary mode stores subject and unit as the current selection, hands over to the card
        // editor with the prefilled texts and finishes, so back does not return here.
        if (startFromDictionary) {
            SharedPreferencesUtils.saveSelectedSubject(this,
                    new SelectedSubject(subjectId, unitId),
                    SELECTED_SUBJECT);
            startActivity(CardEditActivity.getIntentSubjectAndContent(this,
                    subjectId,
                    unitId,
                    question,
                    answer,
                    sourcesLang,
                    targetLang,
                    startFromDictionary));
            finish();
        } else {
            // The stored selection's unit is updated only if a selection already exists, but the
            // unit id is returned under BaseColumns._ID either way.
            if (changeUnitDuringInput) {
                SelectedSubject selectedSubject = SharedPreferencesUtils
                        .getSelectedSubject(getApplicationContext(), SELECTED_SUBJECT);
                if (selectedSubject != null) {
                    selectedSubject.setUnitId(unitId);
                    SharedPreferencesUtils.saveSelectedSubject(getApplicationContext(),
                            selectedSubject,
                            SELECTED_SUBJECT);
                }
                Intent result = new Intent();
                result.putExtra(BaseColumns._ID, unitId);
                setResult(RESULT_OK, result);
                finish();
            } else {
                // This activity stays open, so leaving the editor comes back to the unit list.
                startActivity(CardEditActivity.getIntentForSubjectAndUnitId(this,
                        subjectId,
                        unitId));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In unit-change mode back closes the activity; otherwise, if the unit list is showing,
        // the subject is forgotten and the subject list shown again.
        if (changeUnitDuringInput) {
            finish();
        } else {
            if (getSupportFragmentManager().findFragmentByTag(SelectUnitFragment.TAG) != null) {

                subjectId = null;
                loadFragments(subjectId);
            } else {
                super.onBackPressed();
            }
        }
    }
}
