/*
 * Runs the screen where one flashcard is created or edited, with a rich-text editor for each side,
 * pictures and audio for each side, the card's unit and subject, and dictionary lookups and answer
 * autocomplete. After the views are bound, init starts a background loader that runs loadData,
 * which builds mCard and one MediaHandler per side through DataProxy. When it finishes, the media
 * callbacks are bound and refreshUI fills the screen. The Next button first moves from question to
 * answer, then hides the keyboard, then validates and saves through one of two save loaders that
 * both run saveData. Media requests carry their side in the high bits of the request code, which
 * onActivityResult decodes, and the shared mDataChanged flag decides whether leaving asks about
 * unsaved changes.
 */
package de.obviza.sync2.ui.card_edit;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ActionMode;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.CardDAO;
import de.obviza.sync2.db.content.dao.SubjectDAO;
import de.obviza.sync2.db.content.dao.SubjectMetadataDAO;
import de.obviza.sync2.db.content.dao.UnitDAO;
import de.obviza.sync2.db.content.entity.CardEntity;
import de.obviza.sync2.db.content.entity.InputSessionEntity;
import de.obviza.sync2.db.content.entity.InputSessionToCardEntity;
import de.obviza.sync2.db.content.entity.SubjectEntity;
import de.obviza.sync2.db.content.entity.UnitEntity;
import de.obviza.sync2.dto.LearnDirection;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.receiver.NetworkStateReceiver;
import de.obviza.sync2.ui.base.LoaderActivity;
import de.obviza.sync2.ui.base.dialogs.EditAnnotationDialog;
import de.obviza.sync2.ui.dictionary.DictionaryActivity;
import de.obviza.sync2.ui.dictionary.DictionaryPremiumActivity;
import de.obviza.sync2.ui.dictionary.LanguageHelper;
import de.obviza.sync2.ui.dictionary.loaders.PonsLoader;
import de.obviza.sync2.ui.dictionary.loaders.SuggestionsLoader;
import de.obviza.sync2.ui.dictionary.model.Suggestion;
import de.obviza.sync2.ui.dictionary.model.item.TranslationExample;
import de.obviza.sync2.ui.dictionary.model.item.TranslationItem;
import de.obviza.sync2.ui.home.HomeActivity;
import de.obviza.sync2.ui.librarymanagement.BookCreateDialogFragment;
import de.obviza.sync2.ui.librarymanagement.BookManagerActivity;
import de.obviza.sync2.ui.librarymanagement.CardsDuplicatesDialogFragment;
import de.obviza.sync2.ui.practice.views.QuestionAnswerView;
import de.obviza.sync2.ui.widgets.richtexteditor.Sync2RichTextEditor;
import de.obviza.sync2.util.CardUtil;
import de.obviza.sync2.util.HtmlUtil;
import de.obviza.sync2.util.KeyboardUtil;
import de.obviza.sync2.util.MediaUtils;
import de.obviza.sync2.util.SystemDate;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.util.FlagUtil;
import de.obviza.util.Log;
import de.obviza.util.MediaSerializer;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;
import de.obviza.vtrainer.MessageDialogFragment;
import de.obviza.vtrainer.input.recorder.RecordAudioActivity;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

@EActivity(resName = "sync2_activity_card_edit")
public class CardEditActivity extends LoaderActivity {

    /**
     * Request codes are split in two: the low four bits hold the request kind and the mask adds
     * the side. For example, recording audio for the answer sends 4 | 16 = 20, and
     * onActivityResult takes 20 & 0x0f = 4 to pick the audio case and 20 & 0xf0 = 16, which is
     * non-zero, to pick the answer handler. The question mask 0 is also the loader id of all three
     * card loaders, so each restartLoader replaces whichever of them ran before.
     */
    public static final int QUESTION_REQUEST_CODE_MASK = 0;
    public static final int ANSWER_REQUEST_CODE_MASK = 16;

    /**
     * Request kinds must stay below 16 to fit in the low four bits. RESULT_CHANGE_SUBJECT is a
     * result code that the unit picker returns, not a request code.
     */
    public static final int SELECT_UNIT_REQUEST_CODE = 0;
    public static final int SELECT_SUBJECT_REQUEST_CODE = 1;
    public static final int TAKE_PICTURE_REQUEST_CODE = 2;
    public static final int PICTURE_FORM_GALLERY_REQUEST_CODE = 3;
    public static final int RECORD_AUDIO_REQUEST_CODE = 4;
    public static final int AUDIO_FROM_DEVICE_REQUEST_CODE = 5;
    public static final int CROP_REQUEST_CODE = 6;
    public static final int RESULT_CHANGE_SUBJECT = 22;

    /**
     * Request codes that onRequestPermissionsResult tells apart.
     */
    public static final int PERMISSION_CAMERA = 99;
    public static final int READ_FROM_STORAGE = 98;
    public static final String DISABLE_CONTEXT_MENU = "DISABLE_CONTEXT_MENU";

    /**
     * Size in dp, converted to pixels in the layout listener, below which the question editor
     * counts as small when the keyboard is up.
     */
    public static final int MIN_EDIT_HEIGHT_IN_DP = 72;
    /**
     * Counts Next clicks made while the question editor is not focused. 0 means the next click
     * only hides the keyboard, and 1 means it validates and saves. The focus listener resets it to
     * 0 whenever the question gains focus.
     */
    private int clickCount;

    /**
     * Bundle key under which onSaveInstanceState keeps mDataChanged.
     */
    public static final String DATA_CHANGED = "dataChanged";

    /**
     * Intent extras are injected by the generated subclass. loadData replaces mSubjectId and
     * mUnitId with the ids of the loaded card's subject and unit.
     */
    @Extra("mSubjectId")
    String mSubjectId;

    /**
     * Queue of cards to edit. Only the first is loaded, and after save-and-next the rest are
     * opened in a new screen. A null or empty array means a new card is created in mUnitId and
     * mSubjectId.
     */
    @Extra("mCardIds")
    String[] mCardIds;

    @Extra("mUnitId")
    String mUnitId;

    /**
     * When set, a valid save closes the screen instead of going on to the next card, and leaving
     * without saving does not bring the home screen forward.
     */
    @Extra("editFromPractice")
    boolean editFromPractice;

    @ViewById(resName = "cardedit_root")
    ViewGroup mRootView;

    @ViewById(resName = "cardedit_header")
    ConstraintLayout mHeader;

    @ViewById(resName = "cardedit_unit_name")
    TextView mUnitName;

    @ViewById(resName = "cardedit_subject_name")
    TextView mSubjectName;

    @ViewById(resName = "cardedit_question")
    Sync2RichTextEditor mQuestionEditText;

    @ViewById(resName = "cardedit_answer")
    Sync2RichTextEditor mAnswerEditText;

    @ViewById(resName = "cardedit_card_viewer")
    QuestionAnswerView mCardViewer;

    @ViewById(resName = "cardedit_editor_container")
    LinearLayout mEditorContainer;

    @ViewById(resName = "next_button")
    Button mNextButton;

    @ViewById(resName = "pb_suggestions")
    ProgressBar mProgressBar;

    /**
     * Passed to mHeader.setEnabled in init. When false, the header no longer opens the unit
     * picker. getIntentForPracticeEdit sets it to false.
     */
    @Extra("mAllowReassign")
    protected boolean mAllowReassign = true;
    protected boolean mDisableContextMenu = false;

    /**
     * One handler per side holds that side's pending pictures and audio. Both are created in
     * loadData and again after each save-and-next, and stay null until the first load has run.
     */
    MediaHandler mQuestionMediaHandler;
    MediaHandler mAnswerMediaHandler;

    /**
     * Lets init give the question editor focus only the first time it runs.
     */
    protected boolean mFirstStart = true;
    /**
     * File path of the picture being taken, picked or cropped. It is set before the other activity
     * starts and read back in onActivityResult, so only one picture request can be in flight at a
     * time.
     */
    protected String picturePath;
    /**
     * Groups the cards saved from this screen into one input session. init builds it from the user
     * id and the current time in ms, for example "u1" and 1000 give "u1_1000", and keeps it if it
     * is already set.
     */
    String sessionId;

    private CardDAO mCardDAO;
    private UnitDAO mUnitDAO;
    private SubjectDAO mSubjectDAO;
    private SubjectMetadataDAO mSubjectMetadataDAO;
    private DataProxy mDataProxy;

    /**
     * Copy action mode. onResume starts it when a focused editor still has a selection.
     */
    private ActionMode mActionMode;

    /**
     * The working card. It is filled by loadData on the loader thread, edited on the UI thread,
     * and replaced by a fresh card after each save-and-next.
     */
    CardEntity mCard;
    /**
     * Unsaved-changes flag. Text edits, rich text changes, media changes and unit or subject
     * changes set it, and loading or saving clears it. Back and home show the unsaved-changes
     * dialog only while it is true.
     */
    boolean mDataChanged = false;

    UnitEntity mUnit;
    SubjectEntity mSubject;

    /**
     * Question-answer id of the stored card as it was loaded, or "" for a new card.
     * isQuestionAnswerUnique skips the unit check when the current id still equals it.
     */
    String mOriginalQuestionAnswerId;
    /**
     * Save-and-next loader. saveData(false) stores the card and swaps in a fresh empty one, then
     * onLoadFinished either clears the form for the next entry or moves on to the remaining ids.
     */
    private LoaderManager.LoaderCallbacks<Void> saveAndNextCallbacks = new LoaderManager.LoaderCallbacks<Void>() {

        @NonNull
        @Override
        public Loader<Void> onCreateLoader(int id, @Nullable Bundle args) {
            // The save runs off the UI thread. It reads the editors' text there, before the
            // editors are cleared in onLoadFinished.
            return new AsyncTaskLoader<Void>(CardEditActivity.this) {
                @Override
                public Void loadInBackground() {
                    saveData(false);
                    return null;
                }
            };
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Void> loader, Void data) {
            runOnUiThread(() -> showLoaderProgress(false));
            // No queued ids means input mode: the form is reset for another new card in the same
            // unit.
            if (mCardIds == null || mCardIds.length == 0) {
                mQuestionEditText.getEditor().setText("");
                mAnswerEditText.getEditor().setText("");
                mQuestionEditText.getEditor().requestFocus();

                // Cleared after the editors are emptied, because setText runs the text watcher,
                // which sets the flag to true again.
                mDataChanged = false;

                // saveData has already swapped in new handlers for the fresh card. Their lists are
                // cleared and handed to the editors so that no media of the saved card stays on
                // screen.
                if (mAnswerMediaHandler != null) {
                    mAnswerMediaHandler.mPictures.clear();
                    mAnswerMediaHandler.mAudios.clear();

                    mQuestionEditText.setEmptyAudio(mQuestionMediaHandler.mAudios);
                    mAnswerEditText.setEmptyAudio(mQuestionMediaHandler.mAudios);
                }

                if (mQuestionMediaHandler != null) {
                    mQuestionMediaHandler.mAudios.clear();
                    mQuestionMediaHandler.mPictures.clear();

                    mQuestionEditText.setEmptyImage(mQuestionMediaHandler.mPictures);
                    mAnswerEditText.setEmptyImage(mQuestionMediaHandler.mPictures);
                }

                mQuestionEditText.removeAnnotation();
                mAnswerEditText.removeAnnotation();
                // From here on the entry counts as typed, so back asks about unsaved changes and
                // suggestions show the progress bar.
                startFromDictionary = false;

                // Brings the keyboard back for typing the next card's question.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            } else if (mCardIds.length > 1) {
                // With several ids, the activity is opened again for the remaining ones:
                // ["a","b","c"] continues with ["b","c"]. This screen closes first, as
                // reorder-to-front would otherwise bring it back with its loaded card instead of
                // opening one for the remaining ids. With a single id, only the transition
                // follows.
                finish();
                startActivity(getIntentForCardIds(CardEditActivity.this, Arrays.asList(mCardIds).subList(1, mCardIds.length).toArray(new String[0])).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            }
            // Fades between cards in both the input and the queued-ids cases.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Void> loader) {
            showLoaderProgress(false);
        }
    };

    /**
     * First-load loader. loadData runs in the background, then the media callbacks are bound and
     * the screen is filled on the UI thread.
     */
    private LoaderManager.LoaderCallbacks<Void> dataLoadCallbacks = new LoaderManager.LoaderCallbacks<Void>() {

        @NonNull
        @Override
        public Loader<Void> onCreateLoader(int id, @Nullable Bundle args) {
            return new AsyncTaskLoader<Void>(CardEditActivity.this) {
                @Override
                public Void loadInBackground() {
                    loadData();
                    // The caller gets RESULT_CANCELED unless a later saveData sets RESULT_OK.
                    setResult(RESULT_CANCELED);
                    return null;
                }
            };
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Void> loader, Void data) {
            // Each callback reads its handler through getMediaHandler on every call, so callbacks
            // created before loadData still reach the handlers it builds.
            mQuestionEditText
                    .setMediaCallback(mQuestionCallback != null ? mQuestionCallback : getBaseMediaCallbackQuestionCall());

            mAnswerEditText
                    .setMediaCallback(mAnswerCallback != null ? mAnswerCallback : getBaseMediaCallback());

            refreshUI();
            // loadData sets the flag for an existing card, and refreshUI may run the watchers.
            // Clearing it last means a freshly loaded card counts as unchanged.
            mDataChanged = false;
            showLoaderProgress(false);
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Void> loader) {
            showLoaderProgress(false);
        }
    };

    /**
     * Any keystroke in either editor marks the card as changed.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            mDataChanged = true;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    /**
     * Switches the Next button's label with the focused side. Answer focus also starts the
     * autocomplete lookup.
     */
    View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(final View v, boolean hasFocus) {
            if (hasFocus) {
                if (mCard != null) {
                    // Gives the answer editor the current card on every focus gain, including the
                    // fresh card swapped in after save-and-next.
                    mAnswerEditText.setCard(mCard);
                }
                if (v.equals(mQuestionEditText.getEditor())) {
                    mQuestionEditText.getEditor().setBackgroundColor(Color.TRANSPARENT);
                    mNextButton.setText(R.string.input_show_answer);
                    // Puts the Next click count back to its first step, so leaving the question
                    // again needs a fresh click before a save.
                    clickCount = 0;
                } else if (v.equals(mAnswerEditText.getEditor())) {
                    mAnswerEditText.getEditor().setBackgroundColor(Color.TRANSPARENT);
                    doAutoComplete();
                    mNextButton.setText(R.string.input_check);
                }
            }
        }
    };

    // Rich text bind

    Sync2RichTextEditor.RichTextChanged richTextChanged = new Sync2RichTextEditor.RichTextChanged() {
        @Override
        public void onChange(String htmlText) {
            mDataChanged = true;
        }
    };

    /**
     * Action mode that offers copying the focused editor's text.
     */
    ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.card_edit_operation, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the action mode that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Copies the whole text of the focused field to the clipboard, not just the selected
            // part.
            if (item.getItemId() == R.id.action_mode_copy) {
                View focusedView = getWindow().getCurrentFocus();
                Editable copyContent = ((EditText) focusedView).getText();

                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", copyContent);
                clipboard.setPrimaryClip(clip);
                mActionMode.finish();
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // mActionMode is still set while this mode is closing, also after the copy above.
            // Setting the cursor to 0 collapses the selection, so onResume does not start the mode
            // again.
            if (mActionMode!=null){
                mQuestionEditText.getEditor().setSelection(0);
                mAnswerEditText.getEditor().setSelection(0);
            }
            mActionMode = null;
        }
    };

    /**
     * Save-and-close loader. saveData(true) keeps the saved card as mCard, and the screen finishes
     * when the save is done.
     */
    private LoaderManager.LoaderCallbacks<Void> saveAndCloseCallbacks = new LoaderManager.LoaderCallbacks<Void>() {

        @NonNull
        @Override
        public Loader<Void> onCreateLoader(int id, @Nullable Bundle args) {
            return new AsyncTaskLoader<Void>(CardEditActivity.this) {
                @Override
                public Void loadInBackground() {
                    saveData(true);
                    return null;
                }
            };
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Void> loader, Void data) {
            finish();
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Void> loader) {
            showLoaderProgress(false);
        }
    };

    /**
     * Created when the activity is constructed, before any handler exists. The handlers are looked
     * up only when a callback runs.
     */
    private MediaWidget.MediaCallback mQuestionCallback = getBaseMediaCallbackQuestionCall();
    private MediaWidget.MediaCallback mAnswerCallback = getBaseMediaCallback();

    /**
     * Asks whether to save unsaved edits before leaving. isDirectEntry is true when the screen was
     * not opened from practice, and then No brings the home screen forward.
     */
    private void showCardEditedDialog(boolean isDirectEntry) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.card_not_saved)
                .setMessage(R.string.you_have_unsaved_changes_made_to_this_card_do_you_want_to_save_them)
                .setPositiveButton(R.string.yes, (dialog, id) -> {

                    // Yes saves in the background and closes the screen only when the input is valid
                    // and unique. Otherwise the screen stays open and the checks show their errors or
                    // the duplicates dialog.
                    if (isUserInputValid() && isQuestionAnswerUnique()) {

                        showLoaderProgress(true);
                        getSupportLoaderManager().restartLoader(QUESTION_REQUEST_CODE_MASK, null, saveAndCloseCallbacks).forceLoad();
                        // Closes without this class's finish(), whose handler cancel() would delete
                        // the temp copies of new media that the save still stores; the save deletes
                        // them itself.
                        super.finish();
                    }
                    dialog.dismiss();
                    KeyboardUtil.hideKeyboard(ApplicationTrainer.getAppContext(), mQuestionEditText.getRootView());

                })
                .setNegativeButton(R.string.no, (dialog, id) -> {
                    // No drops the edits. From practice the screen only closes, otherwise the home
                    // screen is brought forward and this screen closes.
                    dialog.dismiss();
                    if (!isDirectEntry) {
                        KeyboardUtil.hideKeyboard(ApplicationTrainer.getAppContext(), mQuestionEditText.getRootView());
                        finish();
                    } else {
                        startActivity(HomeActivity.getIntent(this).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                    }

                    finish();
                })
                .setNeutralButton(R.string.sync2_cancel, (dialog, id) -> dialog.dismiss())
                .setOnCancelListener(dialog -> dialog.dismiss())
                .create()
                .show();
    }

    /**
     * Prefill extras used when a dictionary entry is added as a card. The language codes decide
     * whether question and answer are swapped, and startFromDictionary keeps back from asking
     * about unsaved changes.
     */
    @Extra("startFromDictionary")
    boolean startFromDictionary;
    @Extra("question")
    String question;
    @Extra("answer")
    String answer;
    @Extra("sourcesLang")
    String sourcesLang;
    @Extra("targetLang")
    String targetLang;

    /**
     * Builds the intent used from the dictionary, with target subject, unit, both texts and their
     * languages.
     */
    public static Intent getIntentSubjectAndContent(Context context, String subjectId, String unitId, String question, String answer,
                                                    String sourcesLang, String targetLang, boolean startFromDictionary) {
        return CardEditActivity_.intent(context).mSubjectId(subjectId).mUnitId(unitId).question(question).
                answer(answer).sourcesLang(sourcesLang).targetLang(targetLang).startFromDictionary(startFromDictionary).get();
    }


    public static Intent getIntentForSubjectAndUnitId(Context context, String subjectId, String unitId) {
        return CardEditActivity_.intent(context).mSubjectId(subjectId).mUnitId(unitId).get();
    }

    /**
     * Several ids are edited one after another: each save opens the screen again for the ids after
     * the first.
     */
    public static Intent getIntentForCardIds(Context context, String... cardIds) {
        return CardEditActivity_.intent(context).mCardIds(cardIds).get();
    }

    /**
     * Edits a single card from practice. Its unit cannot be reassigned, and saving closes the
     * screen.
     */
    public static Intent getIntentForPracticeEdit(Context context, String cardId, boolean editFromPractice) {
        return CardEditActivity_.intent(context).mCardIds(new String[]{cardId}).editFromPractice(editFromPractice).mAllowReassign(false).get();
    }

    public static Intent getIntent(Context context) {
        return CardEditActivity_.intent(context).get();
    }

    /**
     * Uses the same key as the mSubjectId extra, so it is injected like the builder's value.
     */
    public static Intent getIntent(Context context, String mSubjectId) {
        return CardEditActivity_.intent(context).get().putExtra("mSubjectId", mSubjectId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sync2_card_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Without unsaved edits, hides the keyboard and closes, bringing the home screen forward
     * unless the screen came from practice. With unsaved edits it shows the unsaved-changes dialog
     * instead.
     */
    void openLearnCentre() {

        if (!mDataChanged) {
            KeyboardUtil.hideKeyboard(ApplicationTrainer.getAppContext(), mQuestionEditText.getRootView());

            if (editFromPractice) {
                finish();
            } else {
                finish();
                startActivity(HomeActivity.getIntent(this).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            }
        } else {
            showCardEditedDialog(!editFromPractice);

        }

    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);


        // The DAOs and mDataProxy must exist before init starts the loader that runs loadData.
        initDAO();

    }

    /**
     * Starts the copy mode again if a selection survived, binds the media callbacks once both
     * handlers exist, and asks for the book's languages when the subject has neither language set
     * and is not a classroom subject.
     */
    @Override
    protected void onResume() {
        super.onResume();
        View currentFocus = getWindow().getCurrentFocus();
        if (currentFocus instanceof  EditText){
            EditText currentEditText = (EditText) currentFocus;
            if(currentEditText.hasSelection()){
                mActionMode = startSupportActionMode(actionModeCallback);
            }
        }
        if (mQuestionMediaHandler != null && mAnswerMediaHandler != null) {

            mQuestionEditText
                    .setMediaCallback(mQuestionCallback);

            mAnswerEditText
                    .setMediaCallback(mAnswerCallback);

        }
        if (mSubject != null) {
            if (mSubject.getPrimaryLang() == null && mSubject.getSecondaryLang() == null) {
                // mSubjectId holds the loaded subject's id here, because loadData replaced the
                // extra with it.
                if(!mSubjectMetadataDAO.isClassroomSubject(mSubjectId)) {
                    BookCreateDialogFragment.newInstance(mSubject.getId()).show(getSupportFragmentManager(), BookCreateDialogFragment.class.getName());
                }
            }
        }
    }

    /**
     * Writes the editors' current HTML into mCard, turning null into "", so that editors rebuilt
     * from the card show the edited text.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        outState.putBoolean(DATA_CHANGED, mDataChanged);

        if (mCard != null) {
            mCard.setQuestion(mQuestionEditText.getHtmlText() == null ? "" : mQuestionEditText.getHtmlText());
            mCard.setAnswer(mAnswerEditText.getHtmlText() != null ? mAnswerEditText.getHtmlText() : "");
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void finish() {
        // Cancelling drops the media that the handlers still hold. It is skipped until loadData
        // has created both handlers.
        if (mAnswerMediaHandler != null && mQuestionMediaHandler != null) {
            mAnswerMediaHandler.cancel();
            mQuestionMediaHandler.cancel();
        }

        super.finish();
    }

    private void initDAO() {
        mSubjectDAO = ContentDAOFactory.getSubjectDAO();
        mSubjectMetadataDAO = ContentDAOFactory.getSubjectMetadataDAO();
        mUnitDAO = ContentDAOFactory.getUnitDAO();
        mCardDAO = ContentDAOFactory.getCardDAO();
        mDataProxy = new DataProxy(this);
    }

    /**
     * Runs on the loader thread. An empty or missing first id gives a new card in mUnitId and
     * mSubjectId, and any other id loads that stored card. Both handlers use the same media
     * folder, keyed by subject id and card id. A SQLException is rethrown unchecked.
     */
    private void loadData() {
        String cardId = mCardIds != null && mCardIds.length > 0 ? mCardIds[0] : null;
        try {
            Log.i("cardId", "loadData: " + cardId);
            if (TextUtils.isEmpty(cardId)) {
                mCard = mDataProxy.loadNewCardData(mUnitId, mSubjectId);
                mOriginalQuestionAnswerId = "";
            } else {
                mCard = mDataProxy.loadExistingCardData(cardId);
                mOriginalQuestionAnswerId = mCard.getQuestionAnswerIdNormal();

                mDataChanged = true;
            }
            // The card's own subject and unit then win over the ids from the intent.
            mSubject = mCard.getSubject();
            mUnit = mCard.getUnit();
            mSubjectId = mSubject.getId();
            mUnitId = mUnit.getId();


            mQuestionMediaHandler = new MediaHandler(true,
                    MediaUtils.getInstance().getCardMediaFolder(mSubjectId, mCard.getId()), mCard);
            mAnswerMediaHandler = new MediaHandler(false,
                    MediaUtils.getInstance().getCardMediaFolder(mSubjectId, mCard.getId()), mCard);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Stores the editors' content into mCard and saves it. openCab true keeps the saved card for
     * closing, and false replaces it with a fresh card for the next entry. Runs on a loader
     * thread.
     */
    private void saveData(boolean openCab) {
        try {
            mCard.setQuestion(mQuestionEditText.getHtmlText() == null ? "" : mQuestionEditText.getHtmlText());
            mCard.setAnswer(mAnswerEditText.getHtmlText() != null ? mAnswerEditText.getHtmlText() : "");
            mCard.setQuestionAnnotation(mQuestionEditText.getAnnotation());
            mCard.setAnswerAnnotation(mAnswerEditText.getAnnotation());
            // The modification time is the current time in ms.
            mCard.setModifiedOn(SystemDate.getCurrentDate().getTime());

            // The handlers are assigned in loadData and for save-and-next's new card below, so
            // they are null until the first load has run.
            if (mQuestionMediaHandler != null) {
                mCard.addQuestionMedia(mQuestionMediaHandler.save());
            }

            if (mAnswerMediaHandler != null) {
                mCard.addAnswerMedia(mAnswerMediaHandler.save());
            }

            // Only the subject's owner records input sessions. The session row is created once per
            // sessionId, and each card is linked once, looked up by card id.
            if (TextUtils.equals(UserManager.getInstance().getCurrentUserDnsId(this), mSubject.getOwnerId())) {

                InputSessionEntity inputSessionEntity = ContentDAOFactory.getInputSessionDao().getBySessionId(sessionId);
                if (inputSessionEntity == null) {
                    inputSessionEntity = new InputSessionEntity(sessionId, mSubjectId, SystemDate.getCurrentDate().getTime());
                    ContentDAOFactory.getInputSessionDao().createOrUpdate(inputSessionEntity);
                }
                InputSessionToCardEntity inputSessionToCardEntity = ContentDAOFactory.getInputSessionToCardDao().getByCardIdId(mCard.getId());
                if (inputSessionToCardEntity == null) {
                    inputSessionToCardEntity = new InputSessionToCardEntity(sessionId, mCard.getId());
                    ContentDAOFactory.getInputSessionToCardDao().createOrUpdate(inputSessionToCardEntity);
                }
            }
            DataProxy dataProxy = new DataProxy(this);

            // Persists the card together with its unit.
            dataProxy.save(mUnit, mCard, true);

            // Remembers this subject as the last one the user worked in.
            Preferences.LAST_USER_SUBJECT_ID.setValue(getApplicationContext(), mCard.getSubject().getId());

            mDataChanged = false;
            // The caller learns that at least one card was saved. Any SQLException thrown earlier
            // skips this line, so the result and the unsaved flag stay as they were.
            setResult(RESULT_OK);
            AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_create_card), null, null);

            // For save-and-next, a fresh empty card replaces the saved one, so the next save
            // creates a new card instead of updating this one. Like any new card, it has no
            // original question-answer id, and it gets media handlers of its own, as loadData
            // gives them.
            if (!openCab) {
                mCard = mDataProxy.loadNewCardData(mUnitId, mSubjectId);
                mOriginalQuestionAnswerId = "";
                mQuestionMediaHandler = new MediaHandler(true,
                        MediaUtils.getInstance().getCardMediaFolder(mSubjectId, mCard.getId()), mCard);
                mAnswerMediaHandler = new MediaHandler(false,
                        MediaUtils.getInstance().getCardMediaFolder(mSubjectId, mCard.getId()), mCard);
            }
        } catch (SQLException e) {

            // A failed save is reported to Crashlytics and not rethrown. The loader then finishes
            // as if the save had worked.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns true when no other card in the unit has the same question and answer. On a duplicate
     * it shows the duplicates dialog and returns false. Null HTML counts as "".
     */
    private boolean isQuestionAnswerUnique() {
        String questionText = mQuestionEditText.getHtmlText() == null ? "" : mQuestionEditText.getHtmlText();
        String answerText = mAnswerEditText.getHtmlText() != null ? mAnswerEditText.getHtmlText() : "";

        final String questionAnswerId = CardEntity.defaultQuestionAnswerId(questionText, answerText);
        // Uniqueness is checked within the card's unit, using an id built from the HTML of both
        // sides. A duplicate opens the duplicates dialog. A stored card whose words are unchanged
        // keeps its original id, which is its own and no duplicate.
        boolean result = questionAnswerId.equals(mOriginalQuestionAnswerId) || mCardDAO.isQuestionAnswerUniqueInUnit(questionAnswerId, mUnit.getId());

        if (!result) {
            CardsDuplicatesDialogFragment dialogFragment = CardsDuplicatesDialogFragment.newInstance(0L);
            dialogFragment.show(getSupportFragmentManager(), CardsDuplicatesDialogFragment.TAG);

            return false;
        } else {
            return true;
        }

    }

    /**
     * Runs after the views are bound. The data load starts before any view check, so it runs even
     * when the method returns early.
     */
    @AfterViews
    void init() {

        showLoaderProgress(true);
        getSupportLoaderManager().initLoader(QUESTION_REQUEST_CODE_MASK, null, dataLoadCallbacks).forceLoad();
        // The screen height is read once and used by the layout listener below.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;
        if (mRootView == null || mRootView.getViewTreeObserver() == null || mRootView.getRootView() == null) {
            return;
        }

        mQuestionEditText.setHints(R.string.sync2_question, R.string.sync2_answer);
        mQuestionEditText.setRichTextChangedListener(richTextChanged);
        mQuestionEditText.addOnFocusChangeListener(mFocusChangeListener);
        mQuestionEditText.getEditor().addTextChangedListener(textWatcher);

        mAnswerEditText.setRichTextChangedListener(richTextChanged);
        mAnswerEditText.addOnFocusChangeListener(mFocusChangeListener);
        mAnswerEditText.getEditor().addTextChangedListener(textWatcher);

        initToolBar();

        if (mFirstStart) {
            mQuestionEditText.requestFocus();
            mFirstStart = false;
        }

        mHeader.setEnabled(mAllowReassign);

        // With a prefilled question, the focus requested above is dropped, so the focus listener
        // does not switch the button or start autocomplete before the text is in.
        if (!TextUtils.isEmpty(question))
            mQuestionEditText.clearFocus();

        // Fills the prefill texts 200 ms later on the main thread. If the load has not finished by
        // then, mSubject is null and the texts go in as given.
        new Handler().postDelayed(this::setupQuestionAndAnswer, 200);
        mQuestionEditText.getSearchDictionary().setOnClickListener(v -> searchQuestionInDictionary());
        if (TextUtils.isEmpty(sessionId))
            sessionId = UserManager.getInstance().getCurrentUserDnsId(this) + "_" + SystemDate.getCurrentDate().getTime();

        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The root view's height minus the content height. For example, with a 2340 px
                // screen, 2000 minus 1200 gives 800, which is above 2340 / 3 = 780, so the window
                // counts as shrunk.
                int heightDiff = mRootView.getRootView().getHeight() - mRootView.getHeight();
                // While one editor has focus, the other editor and the header are hidden to leave
                // room above the keyboard. With no editor focused, the full form comes back.
                boolean noFocus = !mQuestionEditText.hasFocus() && !mAnswerEditText.hasFocus();
                // Hide the header when the window shrinks by more than a third and the question editor is small.
                boolean smallQuestion = heightDiff > screenHeight / 3 && mQuestionEditText.getHeight() < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MIN_EDIT_HEIGHT_IN_DP, getResources().getDisplayMetrics());
                // Each view is changed only when its visibility changes, as each change asks for another layout.
                showIf(mQuestionEditText, noFocus || mQuestionEditText.hasFocus());
                showIf(mAnswerEditText, noFocus || mAnswerEditText.hasFocus());
                showIf(mHeader, noFocus && !smallQuestion);
            }
        });
    }

    /**
     * Sets the view to VISIBLE or GONE.
     */
    private static void showIf(View view, boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Next works in three steps. With an editable question focused, it moves to the answer. The
     * first click after that hides the keyboard and, if the answer has text, relabels the button
     * to save and moves focus to it. The next click validates and saves.
     */
    @Click(resName = "next_button")
    void onNextButtonClicked() {
        // An input type of 0 means the question editor is not editable, so the click goes on to
        // the later steps.
        if (mQuestionEditText.getEditor().isFocused() && mQuestionEditText.getEditor().getInputType() != 0) {
            if (mQuestionEditText.getVisibility() == View.GONE) {
                mQuestionEditText.setVisibility(View.GONE);
                mAnswerEditText.setVisibility(View.VISIBLE);
            }
            mAnswerEditText.requestFocus();
        } else {
            if (clickCount < 1) {
                clickCount++;

                if (!TextUtils.isEmpty(mAnswerEditText.getText())) {
                    mNextButton.setText(R.string.input_save);
                    mQuestionEditText.clearFocus();
                    mAnswerEditText.clearFocus();
                    mNextButton.requestFocus();
                }
                KeyboardUtil.hideKeyboard(this, mAnswerEditText.getEditor());

            } else if (isUserInputValid() && isQuestionAnswerUnique()) {
                // Edits opened from practice use the save-and-close loader only.
                if (editFromPractice) {
                    showLoaderProgress(true);
                    getSupportLoaderManager().restartLoader(QUESTION_REQUEST_CODE_MASK, null, saveAndCloseCallbacks).forceLoad();
                    // As for Yes in the unsaved-changes dialog, the temp copies of new media stay
                    // for the save.
                    super.finish();
                    return;
                }
                // The question loses focus while saving, and onLoadFinished gives it focus again
                // for the next card.
                mQuestionEditText.clearFocus();
                showLoaderProgress(true);
                getSupportLoaderManager().restartLoader(QUESTION_REQUEST_CODE_MASK, null, saveAndNextCallbacks).forceLoad();
            }
        }

    }

    /**
     * Fills both editors from the prefill extras, but only when both question and answer are
     * non-empty. With all four values and a subject whose languages are the other way round, the
     * texts are swapped. For example, sourcesLang "en" and targetLang "de" with subject primary
     * "de" and secondary "en" put the answer text into the question editor.
     */
    private void setupQuestionAndAnswer() {
        if (!TextUtils.isEmpty(question) && !TextUtils.isEmpty(answer) && !TextUtils.isEmpty(sourcesLang) && !TextUtils.isEmpty(targetLang)) {
            if (mSubject != null && TextUtils.equals(mSubject.getPrimaryLang(), sourcesLang) && TextUtils.equals(mSubject.getSecondaryLang(), targetLang)) {
                mQuestionEditText.getEditor().setText(HtmlUtil.fromHtmlCompat(question));
                mAnswerEditText.getEditor().setText(HtmlUtil.fromHtmlCompat(answer));

            } else if (mSubject != null && TextUtils.equals(mSubject.getPrimaryLang(), targetLang) && TextUtils.equals(mSubject.getSecondaryLang(), sourcesLang)) {

                mQuestionEditText.getEditor().setText(HtmlUtil.fromHtmlCompat(answer));
                mAnswerEditText.getEditor().setText(HtmlUtil.fromHtmlCompat(question));

            } else {
                mQuestionEditText.getEditor().setText(HtmlUtil.fromHtmlCompat(question));
                mAnswerEditText.getEditor().setText(HtmlUtil.fromHtmlCompat(answer));
            }

        } else if (!TextUtils.isEmpty(question) && !TextUtils.isEmpty(answer)) {
            mQuestionEditText.getEditor().setText(HtmlUtil.fromHtmlCompat(question));
            mAnswerEditText.getEditor().setText(HtmlUtil.fromHtmlCompat(answer));

        }

    }

    /**
     * A card that cannot be edited is shown in a read-only library viewer instead of the editors,
     * and its header is no longer clickable.
     */
    private void setCardEditable(boolean isCardEditable) {
        Log.w("phase6", "isCardEditable = " + isCardEditable);
        mHeader.setClickable(isCardEditable);
        if (!isCardEditable) {

            mEditorContainer.setVisibility(View.GONE);
            mCardViewer.setVisibility(View.VISIBLE);

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

            mCardViewer
                    .setup(QuestionAnswerView.Mode.LIBRARY,
                            mCard, LearnDirection.NORMAL, null,
                            displayMetrics.widthPixels, this, null, false, false, false);
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Asks the input method to show the keyboard implicitly while the card is in the
            // read-only viewer.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

        } else {
            mCardViewer.setVisibility(View.GONE);
            mEditorContainer.setVisibility(View.VISIBLE);

        }

    }

    @Click(resName = "cardedit_header")
    void onHeaderClicked() {
        selectUnit();
    }

    /**
     * Opens the unit picker on the current subject. The result arrives as
     * SELECT_UNIT_REQUEST_CODE.
     */
    private void selectUnit() {
        Intent selectSubjectUnitActivity = new Intent(this, SelectSubjectActivity.class);
        selectSubjectUnitActivity.putExtra("CHANGE_UNIT_KEY", true);
        selectSubjectUnitActivity.putExtra("SELECTED_SUBJECT", mSubject.getId());
        startActivityForResult(selectSubjectUnitActivity, SELECT_UNIT_REQUEST_CODE);

    }

    /**
     * Before any result is handled, the screen closes if any of the queued cards no longer exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCardIds != null && mCardIds.length > 0) {
            if (!mCardDAO.checkCardsAvailable(mCardIds)) {
                finish();
                return;
            }
        }
        try {
            // Only the low four bits select the case. The high bits pick the question or answer
            // side further down.
            switch (requestCode & 0x0f) {

                case SELECT_UNIT_REQUEST_CODE:
                    // A cancelled pick puts back the unit of the stored card as read from the
                    // database.
                    if (resultCode == RESULT_CANCELED) {
                        mUnit = mCardDAO.queryForSameId(mCard).getUnit();
                        mCard.setUnit(mUnit);
                        mUnitName.setText(mUnit.getName());
                    } else if (resultCode == RESULT_CHANGE_SUBJECT) {
                        Intent createBookIntent = BookManagerActivity.getSelectIntent(this);
                        startActivityForResult(createBookIntent, SELECT_SUBJECT_REQUEST_CODE);

                    } else {
                        // The chosen unit counts as a change only if it differs from the stored
                        // card's unit. A new card has no stored row, so it is compared with null
                        // and always counts as changed.
                        String unitId = data.getStringExtra("_id");
                        mUnit = mUnitDAO.queryForId(unitId);
                        CardEntity cardResult = mCardDAO.queryForSameId(mCard);
                        mDataChanged = !mUnit.equals(cardResult != null ? cardResult.getUnit() : null);
                        mCard.setUnit(mUnit);
                        mUnitName.setText(mUnit.getName());
                    }

                    break;
                // A result that is not OK keeps the current subject if it still exists and
                // otherwise falls back to the default subject. An OK result takes the chosen
                // subject and opens the unit picker again. Both paths then set the subject's
                // default unit on the card and mark it changed.
                case SELECT_SUBJECT_REQUEST_CODE:
                    if (resultCode != RESULT_OK) {
                        if (mSubject == null || !mSubjectDAO.idExists(mSubject.getId()))
                            mSubject = mSubjectDAO.getDefaultSubject(this);
                    } else {
                        String subjectId = data.getStringExtra("_id");
                        mSubject = mSubjectDAO.queryForId(subjectId);

                        mUnit = mSubjectDAO.getDefaultUnit(CardEditActivity.this, mSubject);
                        mCard.setSubject(mSubject);
                        mCard.setUnit(mUnit);

                        selectUnit();
                    }

                    mUnit = mSubjectDAO.getDefaultUnit(CardEditActivity.this, mSubject);
                    mCard.setSubject(mSubject);
                    mCard.setUnit(mUnit);
                    refreshUI();

                    mDataChanged = true;

                    break;

                // The camera wrote the photo to picturePath, and the crop is requested with the
                // same side bits. For example, an answer photo is request 2 | 16 = 18, and the
                // crop is 6 | (18 & 0xf0) = 22.
                case TAKE_PICTURE_REQUEST_CODE:
                    if (resultCode == Activity.RESULT_OK) {
                        performCrop(CROP_REQUEST_CODE | (requestCode & 0xf0), picturePath, false);
                    }
                    break;

                // The picked image is copied from its content Uri into picturePath, so the crop
                // works on a plain file.
                case PICTURE_FORM_GALLERY_REQUEST_CODE:
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            InputStream is = getContentResolver().openInputStream(data.getData());
                            File file = new File(picturePath);
                            FileOutputStream fos = new FileOutputStream(file);
                            MediaUtils.getInstance().copyStream(is, fos);
                            fos.close();
                            is.close();
                            performCrop(CROP_REQUEST_CODE | (requestCode & 0xf0), picturePath, false);
                        } catch (Exception e) {
                            Log.e("OLO", "Error getting image from gallery", e);
                        }
                    }
                    break;

                case CROP_REQUEST_CODE:
                    // A crop screen left with back returns no data.
                    String action = data != null ? data.getAction() : null;
                    String prevAction = data != null ? data.getStringExtra("prevAction") : null;

                    // A confirmed crop adds the picture to the handler for its side, and clears
                    // the empty-side error that isUserInputValid may have set.
                    if (resultCode == RESULT_OK) {
                        if ((requestCode & 0xf0) == 0) {
                            if (mQuestionMediaHandler != null) {
                                mQuestionMediaHandler.addPicture(picturePath, null);
                            }

                            mQuestionEditText.getEditor().setError(null);
                        } else {
                            if (mAnswerMediaHandler != null) {
                                mAnswerMediaHandler.addPicture(picturePath, null);
                            }

                            mAnswerEditText.getEditor().setError(null);
                        }
                        mDataChanged = true;
                    } else {
                        if (prevAction != null) {
                            if (prevAction.equals("take_picture")) {
                            }
                        }
                    }

                    break;

                // The recorder returns the path of its file in the "audioFile" extra.
                case RECORD_AUDIO_REQUEST_CODE:
                    if (resultCode == RESULT_OK) {
                        String ret = data.getStringExtra("audioFile");
                        if ((requestCode & 0xf0) == 0) {
                            if (mQuestionMediaHandler != null) {
                                mQuestionMediaHandler.addAudio(ret, null);
                            }
                            mQuestionEditText.getEditor().setError(null);
                        } else {
                            if (mAnswerMediaHandler != null) {
                                mAnswerMediaHandler.addAudio(ret, null);
                            }
                            mAnswerEditText.getEditor().setError(null);
                        }
                        mDataChanged = true;
                    }
                    break;

                // The chosen audio Uri is turned into a file path before it is added to the side's
                // handler.
                case AUDIO_FROM_DEVICE_REQUEST_CODE:
                    if (resultCode == Activity.RESULT_OK) {
                        Uri audioUri = data.getData();
                        String audioPath = getAudioPath(audioUri);
                        if ((requestCode & 0xf0) == 0) {
                            if (mQuestionMediaHandler != null) {
                                mQuestionMediaHandler.addAudio(audioPath, null);
                            }
                            mQuestionEditText.getEditor().setError(null);
                        } else {
                            if (mAnswerMediaHandler != null) {
                                mAnswerMediaHandler.addAudio(audioPath, null);
                            }
                            mAnswerEditText.getEditor().setError(null);
                        }
                        mDataChanged = true;
                    }
                    break;
            }
        } catch (SQLException e) {

            // A database error while handling a result is only logged, and the card keeps its
            // state.
            Log.e("phase6", "java.sql.SQLException ", e);
        } catch (NullPointerException e) {

            // Fall back to the default unit of the current subject
            mUnit = mSubjectDAO.getDefaultUnit(this, mSubject);
            mCard.setUnit(mUnit);
            mUnitName.setText(mUnit.getName());
        }
    }

    /**
     * Looks up the file path of a picked audio item in the MediaStore DATA column, and returns ""
     * when no row matches.
     */
    private String getAudioPath(Uri uri) {
        // Only a document Uri has a document id. Any other content Uri, for example
        // content://media/external/audio/media/42, is asked for its file path itself.
        boolean isDocument = DocumentsContract.isDocumentUri(this, uri);
        @SuppressWarnings("deprecation") String documentId = isDocument ? DocumentsContract.getDocumentId(uri) : null;
        // The part after the colon is used as the MediaStore row id. For example, "audio:42" gives
        // "42".
        String id = isDocument ? documentId.split(":")[1] : null;

        String[] column = {MediaStore.Audio.Media.DATA};
        String sel = MediaStore.Audio.Media._ID + "=?";

        Cursor cursor = isDocument ? getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                column, sel, new String[]{id}, null) : getContentResolver().query(uri, column, null, null, null);

        String filePath = "";
        int columnIndex = cursor.getColumnIndex(column[0]);
        if (cursor.moveToFirst()) {
            filePath = cursor.getString(columnIndex);
        }
        cursor.close();
        return filePath;
    }

    /**
     * Back behaves like the home button.
     */
    @Override
    public void onBackPressed() {
        onHomeClicked();
    }

    @Override
    protected boolean onHomeClicked() {
        // Edits that came from the dictionary close without the dialog.
        if (mDataChanged && !startFromDictionary) {
            showCardEditedDialog(!editFromPractice);
        } else {
            KeyboardUtil.hideKeyboard(ApplicationTrainer.getAppContext(), mQuestionEditText.getRootView());
            finish();
        }
        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Read before super, because super restores the editors' text, which runs the text watcher
        // and sets mDataChanged to true. The saved value is then put back last.
        boolean dataChanged = savedInstanceState.getBoolean(DATA_CHANGED);

        super.onRestoreInstanceState(savedInstanceState);
        mQuestionEditText.setCard(mCard);
        mAnswerEditText.setCard(mCard);

        mDataChanged = dataChanged;
    }

    /**
     * Validates both sides and marks each empty side with an error. A side may lack text only if
     * it has media and the other side has text. For example, a question with only a picture and
     * the answer "dog" passes, but with an empty answer both sides fail. An annotation error shows
     * a dialog and wins over the empty-side checks, which focus the question first.
     */
    private boolean isUserInputValid() {

        final String questionText = mQuestionEditText.getText().trim();
        final String answerText = mAnswerEditText.getText().trim();

        final boolean isQuestionEmpty = TextUtils.isEmpty(questionText);
        final boolean isAnswerEmpty = TextUtils.isEmpty(answerText);
        final boolean isQuestionValid = !(isQuestionEmpty && (!mQuestionMediaHandler.hasMedia() || isAnswerEmpty));
        final boolean isAnswerValid = !(isAnswerEmpty && (!mAnswerMediaHandler.hasMedia() || isQuestionEmpty));

        mQuestionEditText.getEditor().setError(isQuestionValid ?
                null : getString(R.string.card_edit_question_empty_error_message));

        mAnswerEditText.getEditor().setError(isAnswerValid ?
                null : getString(R.string.card_edit_answer_empty_error_message));

        // Each side's annotation is checked against the other side's trimmed text.
        boolean isQuestionAnnotationValid =
                EditAnnotationDialog.verifyAnnotation(mQuestionEditText.getAnnotation(), answerText);
        boolean isAnswerAnnotationValid =
                EditAnnotationDialog.verifyAnnotation(mAnswerEditText.getAnnotation(), questionText);

        if (!isQuestionAnnotationValid || !isAnswerAnnotationValid) {
            MessageDialogFragment.newInstance(R.string.app_name, R.string.annotation_error).show(getSupportFragmentManager(), MessageDialogFragment.TAG);
            return false;
        }

        if (!isQuestionValid) {
            mQuestionEditText.requestFocus();
            return false;
        }

        if (!isAnswerValid) {
            mAnswerEditText.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Shows the card, its subject and unit, the language flags and the dictionary buttons, which
     * are active only for premium users. Editing is allowed only for the user's own content
     * outside classroom subjects. Without the metadata DAO or the card's subject, it is allowed
     * when there is no card or the content is the user's.
     */
    void refreshUI() {
        if (mCard != null) {
            mQuestionEditText.setCard(mCard);
            mAnswerEditText.setCard(mCard);
        }

        if (mSubject != null) {
            mSubjectName.setText(mSubject.getName());
            mQuestionEditText.getFlag().setImageResource(FlagUtil.getFlagDrawableId(this, mSubject.getPrimaryLang(), true));
            mAnswerEditText.getFlag().setImageResource(FlagUtil.getFlagDrawableId(this, mSubject.getSecondaryLang(), false));

            if (LanguageHelper.isSupported(this, mSubject.getPrimaryLang(), mSubject.getSecondaryLang())) {
                mQuestionEditText.getDictionaryLang().setText(mSubject.getPrimaryLang());
                mQuestionEditText.getDictionaryIcon().setImageResource(UserManager.getInstance().getUser().hasPremiumAccount() ? R.drawable.ic_dictionary_active : R.drawable.ic_dictionary_inactive);

                mAnswerEditText.getDictionaryLang().setText(mSubject.getSecondaryLang());
                mAnswerEditText.getDictionaryIcon().setImageResource(
                        !UserManager.getInstance().getUser().hasPremiumAccount() ? R.drawable.ic_dictionary_inactive : R.drawable.ic_dictionary_active
                );
            } else {
                // For a language pair the dictionary does not support, the answer editor's
                // dictionary button is hidden.
                mAnswerEditText.getSearchDictionary().setVisibility(View.GONE);
            }

        }

        if (mUnit != null) {
            mUnitName.setText(mUnit.getName());
        }

        if (mSubjectMetadataDAO != null && mCard != null && mCard.getSubject() != null) {
            setCardEditable(CardUtil.isUserContent(mCard) && !mSubjectMetadataDAO.isClassroomSubject(mCard.getSubject().getId()));
        } else {
            setCardEditable(mCard == null || CardUtil.isUserContent(mCard));
        }

    }

    /**
     * Opens the crop screen on the file at path with free aspect ratio and scaling. The result
     * comes back under requestCode, which carries the side bits. Pictures not coming from an edit
     * are marked with "take_picture" as prevAction.
     */
    protected void performCrop(int requestCode, String path, boolean fromEdit) {
        Log.d("OLO", "crop: " + path);
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", path);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 0);
        intent.putExtra("aspectY", 0);

        if (!fromEdit)
            intent.putExtra("prevAction", "take_picture");

        startActivityForResult(intent, requestCode);
    }

    protected void showCameraNotFoundDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.camera_not_found));
        builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * True when any activity resolves the given action as a default match.
     */
    private boolean isIntentAvailable(Context context, String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo.size() > 0;
    }

    /**
     * Both callbacks differ only in the handler they return and the side mask they add to request
     * codes.
     */
    private BaseMediaCallback getBaseMediaCallbackQuestionCall() {
        return new BaseMediaCallback() {

            @Override
            public MediaHandler getMediaHandler() {
                return mQuestionMediaHandler;
            }

            @Override
            int getRequestCodeMask() {
                return QUESTION_REQUEST_CODE_MASK;
            }

        };
    }

    private BaseMediaCallback getBaseMediaCallback() {
        return new BaseMediaCallback() {

            @Override
            public MediaHandler getMediaHandler() {
                return mAnswerMediaHandler;
            }

            @Override
            int getRequestCodeMask() {
                return ANSWER_REQUEST_CODE_MASK;
            }
        };
    }

    /**
     * Turns the editors' media requests into activity launches, adding the side mask to each
     * request code and keeping picturePath for the result.
     */
    private abstract class BaseMediaCallback implements MediaWidget.MediaCallback {

        abstract int getRequestCodeMask();

        @Override
        public void onEditPicture(String path, boolean openDevice, boolean fromGallery) {
            // picturePath is set before the picker starts, because the result copies the picked
            // image into it.
            if (fromGallery) {
                picturePath = path;
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PICTURE_FORM_GALLERY_REQUEST_CODE | getRequestCodeMask());
            } else if (openDevice) {
                // The photo is taken only on a device with a camera and an app that handles image
                // capture. The camera writes into the file at path, shared through FileProvider,
                // after its parent folders have been created.
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    if (isIntentAvailable(getApplicationContext(), MediaStore.ACTION_IMAGE_CAPTURE)) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File f = new File(path);
                        MediaSerializer.createParentDirsForFile(f);

                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(CardEditActivity.this, "de.obviza.freeversion.beta.provider", f));
                        startActivityForResult(intent, TAKE_PICTURE_REQUEST_CODE | getRequestCodeMask());
                        picturePath = path;
                    }
                } else
                    showCameraNotFoundDialog();
            } else {
                // An existing picture goes straight to the crop screen.
                picturePath = path;
                performCrop(CROP_REQUEST_CODE | getRequestCodeMask(), picturePath, true);
            }
        }

        @Override
        public void onEditAudio(String path, boolean device) {
            // device chooses an audio file through a chooser. Otherwise the recorder opens, given
            // the existing file when there is one.
            if (device) {
                Intent intent = new Intent();
                intent.setType("audio/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);    //Selecting an audio file on the device
                startActivityForResult(Intent.createChooser(intent, "Select Audio "), AUDIO_FROM_DEVICE_REQUEST_CODE | getRequestCodeMask());
            } else {
                Intent intent = new Intent(CardEditActivity.this, RecordAudioActivity.class);
                if (path != null) {
                    intent.putExtra("audioFile", path);
                }
                startActivityForResult(intent, RECORD_AUDIO_REQUEST_CODE | getRequestCodeMask());
            }
        }

        @Override
        public void onDelete(String path) {
            // Removes the file from the handler for this callback's side.
            getMediaHandler().delete(path);
            mDataChanged = true;
        }
    }

    /**
     * @param permRequest PERMISSION_CAMERA or READ_FROM_STORAGE
     */
    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int permRequest, String[] permissions, int[] grantResults) {
        if (permRequest == PERMISSION_CAMERA) {
            int grantResult = grantResults[0];
        }
        if (permRequest == READ_FROM_STORAGE) {
            int grantResult = grantResults[0];
        }
    }

    /**
     * Non-premium users get the premium screen, and premium users get a dictionary search for the
     * question text.
     */
    private void searchQuestionInDictionary() {

        if (startBuyPremiumActivity()) return;

        startDictionarySearch(mQuestionEditText.getText());
    }

    /**
     * Non-premium users get an answer dictionary button that opens the premium screen. For premium
     * users, the suggestion loader starts on the question text, and its result may go on to the
     * translation loader.
     */
    private void doAutoComplete() {
        if (!UserManager.getInstance().getUser().hasPremiumAccount()) {
            mAnswerEditText.getSearchDictionary().setOnClickListener(v -> {
                Intent intent = new Intent(this, DictionaryPremiumActivity.class);
                startActivity(intent);
            });

        } else {
            if (!startFromDictionary)
                mProgressBar.setVisibility(View.VISIBLE);

            getSupportLoaderManager().restartLoader(R.id.suggestion_loader, null, mSuggestionLoaderCallback);
        }
    }

    /**
     * Returns true after opening the premium screen for a non-premium user.
     */
    private boolean startBuyPremiumActivity() {
        if (!UserManager.getInstance().getUser().hasPremiumAccount()) {
            Intent intent = new Intent(this, DictionaryPremiumActivity.class);
            startActivity(intent);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Empty text opens the dictionary on the subject's language pair, stored with "de" first, for
     * example "en" and "de" give "deen", and closes this screen. Any other text is searched as a
     * word.
     */
    private void startDictionarySearch(String questionText) {
        logFirebaseCustomEvent(getString(R.string.firebase_open_dictionary_from_input), null);
        if (TextUtils.isEmpty(questionText)) {
            if (TextUtils.equals(mSubject.getPrimaryLang(), "de")) {
                Preferences.USER_DICTIONARY_LANGUAGE.setValue(this, mSubject.getPrimaryLang() + mSubject.getSecondaryLang());
            } else {
                Preferences.USER_DICTIONARY_LANGUAGE.setValue(this, mSubject.getSecondaryLang() + mSubject.getPrimaryLang());
            }
            KeyboardUtil.hideKeyboard(this, mAnswerEditText.getEditor());
            startActivity(new Intent(this, DictionaryActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            finish();
        } else {
            searchWordInDictionary(questionText);
        }
    }

    /**
     * Stores the current subject and unit as the selected subject before the dictionary opens with
     * the word and both languages. This screen then closes.
     */
    private void searchWordInDictionary(String word) {

        KeyboardUtil.hideKeyboard(this, mAnswerEditText.getEditor());
        SelectedSubject selectedSubject = new SelectedSubject(mSubjectId, mUnitId);
        SharedPreferencesUtils.saveSelectedSubject(this, selectedSubject, "SELECTED_SUBJECT");
        Intent intent = new Intent(this, DictionaryActivity.class);
        intent.putExtra("KEY_INPUT_WORLD", word);
        intent.putExtra("KEY_SUBJECT_PRIMARY", mSubject.getPrimaryLang());
        intent.putExtra("KEY_SUBJECT_SECONDARY", mSubject.getSecondaryLang());
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    /**
     * Suggestion loader for the question text. The pair is primary plus secondary language, for
     * example "de" + "en" = "deen".
     */
    LoaderManager.LoaderCallbacks<List<Suggestion>> mSuggestionLoaderCallback = new LoaderManager.LoaderCallbacks<List<Suggestion>>() {

        @NonNull
        @Override
        public Loader<List<Suggestion>> onCreateLoader(int id, @Nullable Bundle args) {
            return new SuggestionsLoader(CardEditActivity.this,
                    mQuestionEditText.getText(), mSubject.getPrimaryLang() + mSubject.getSecondaryLang(), true);
        }

        @Override
        public void onLoadFinished(@NonNull Loader<List<Suggestion>> loader, List<Suggestion> data) {
            // With no usable first suggestion, the answer's dictionary button searches the answer
            // text.
            if (data.isEmpty() || TextUtils.isEmpty(data.get(0).getWord())) {
                mProgressBar.setVisibility(View.GONE);
                mAnswerEditText.getSearchDictionary().setOnClickListener(v1 -> startDictionarySearch(mAnswerEditText.getText()));
                return;
            }

            // Offline, no translation is fetched and the button searches the question text.
            if (!NetworkStateReceiver.isNetworkAvailable(CardEditActivity.this, false)) {
                mProgressBar.setVisibility(View.GONE);
                mAnswerEditText.getSearchDictionary().setOnClickListener(v1 -> startDictionarySearch(mQuestionEditText.getText()));
            } else {
                // Online and typed in this screen, the first suggested word is handed to the
                // translation loader through wordForTranslation.
                if (!startFromDictionary) {
                    wordForTranslation = data.get(0).getWord();
                    getSupportLoaderManager().restartLoader(R.id.pons_loader, null, mPonsLoaderCallback);
                } else {
                    if (TextUtils.isEmpty(data.get(0).getWord())) {
                        mAnswerEditText.getSearchDictionary().setOnClickListener(v1 -> startDictionarySearch(mAnswerEditText.getText()));
                    } else {
                        // When opened from the dictionary, no translation is fetched and the
                        // button searches the question text.
                        mAnswerEditText.getSearchDictionary().setOnClickListener(v1 -> startDictionarySearch(mQuestionEditText.getText()));
                    }

                }
            }

        }

        @Override
        public void onLoaderReset(@NonNull Loader<List<Suggestion>> loader) {

        }
    };

    /**
     * Word to translate. It is set just before the translation loader restarts, and read when that
     * loader is created.
     */
    String wordForTranslation;
    LoaderManager.LoaderCallbacks<List<TranslationExample>> mPonsLoaderCallback = new LoaderManager.LoaderCallbacks<List<TranslationExample>>() {

        @NonNull
        @Override
        public Loader<List<TranslationExample>> onCreateLoader(int id, @Nullable Bundle args) {
            String currentLang;
            // The language pair is built with "de" first, as in startDictionarySearch.
            if (TextUtils.equals(mSubject.getPrimaryLang(), "de")) {
                currentLang = mSubject.getPrimaryLang() + mSubject.getSecondaryLang();
            } else {
                currentLang = mSubject.getSecondaryLang() + mSubject.getPrimaryLang();
            }
            return new PonsLoader(CardEditActivity.this, wordForTranslation, currentLang, mSubject.getSecondaryLang(), mSubject.getPrimaryLang());
        }

        @Override
        public void onLoadFinished(@NonNull Loader<List<TranslationExample>> loader, List<TranslationExample> data) {
            mProgressBar.setVisibility(View.GONE);

            // Fewer than two results give no translation, so the button falls back to searching
            // the answer text.
            if (data.size() < 2) {
                mAnswerEditText.getSearchDictionary().setOnClickListener(v1 -> startDictionarySearch(mAnswerEditText.getText()));
                return;
            }

            logFirebaseCustomEvent(getString(R.string.firebase_dictionary_autoTranslate_success), null);

            // When the first result is a class word, the second is read as a TranslationItem and
            // its parent's target fills the answer, but only if the answer is still empty.
            if (data.get(0).isClassWord()) {
                if (mAnswerEditText.getText().isEmpty()) {
                    mAnswerEditText.getEditor().setText(HtmlUtil.fromHtmlCompat(((TranslationItem) data.get(1)).getParent().getTarget()));
                }
                final String questionClearText;
                String[] questionText = mQuestionEditText.getText().split(" ");
                // A two-word question is searched by its second word, for example "der Hund" gives
                // "Hund". Any other question is searched whole.
                if (questionText.length == 2) {
                    questionClearText = questionText[1];
                } else {
                    questionClearText = mQuestionEditText.getText();
                }
                mAnswerEditText.getSearchDictionary().setOnClickListener(v -> startDictionarySearch(questionClearText));
            }

        }

        @Override
        public void onLoaderReset(@NonNull Loader<List<TranslationExample>> loader) {

        }
    };
}
