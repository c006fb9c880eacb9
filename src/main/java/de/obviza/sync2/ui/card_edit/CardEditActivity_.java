/*
 * Extends CardEditActivity and fills its fields from four sources: objects retained across
 * configuration changes, intent extras, the saved-state Bundle, and views looked up once content
 * is set. onCreate makes this instance's OnViewChangedNotifier current only while init_ and
 * super.onCreate run, so the listener registered in init_ belongs to this activity. The
 * setContentView overrides then fire onViewChanged, which binds views, attaches click handlers and
 * finally calls init(). IntentBuilder_ writes extras under the same keys that injectExtras_ reads.
 * Card, subject and unit entities survive rotation through NonConfigurationInstancesHolder, while
 * simpler values go through onSaveInstanceState.
 */
package de.obviza.sync2.ui.card_edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.entity.CardEntity;
import de.obviza.sync2.db.content.entity.SubjectEntity;
import de.obviza.sync2.db.content.entity.UnitEntity;
import de.obviza.sync2.ui.practice.views.QuestionAnswerView;
import de.obviza.sync2.ui.widgets.richtexteditor.Sync2RichTextEditor;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CardEditActivity_ extends de.obviza.sync2.ui.card_edit.CardEditActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance and made current only during onCreate, so
     * registerOnViewChangedListener in init_ attaches this activity to it rather than to another
     * notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for getBean and putBean, keyed by class; it holds one bean per class, and a
     * second putBean for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before; it is put back after
        // super.onCreate so that objects created later do not register with this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so retained entities, extras and restored state are
        // already in the fields when the superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Through the override below, this fires onViewChanged, so views are bound and init() runs
        // only after super.onCreate has returned.
        setContentView(R.layout.sync2_card_edit);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; if the caller expects the wrong view type, the ClassCastException
        // is thrown at the caller's assignment, not here.
        return ((T) findViewById(id));
    }

    /**
     * Order matters: retained entities first, then extras, then saved state. For editFromPractice,
     * which both of the last two set, the saved value wins after a restart.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        fadeInAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        // Calls the superclass method directly because this class's own override unwraps the
        // holder and returns only the superclass object. The result is null on a first launch, so
        // the entities keep their defaults.
        NonConfigurationInstancesHolder nonConfigurationInstances = ((NonConfigurationInstancesHolder) super.getLastCustomNonConfigurationInstance());
        if (nonConfigurationInstances!= null) {
            mCard = nonConfigurationInstances.mCard;
            mSubject = nonConfigurationInstances.mSubject;
            mUnit = nonConfigurationInstances.mUnit;
        }
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies, so every call re-binds all views, re-attaches the
        // listeners and calls init() again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static de.obviza.sync2.ui.card_edit.CardEditActivity_.IntentBuilder_ intent(Context context) {
        return new de.obviza.sync2.ui.card_edit.CardEditActivity_.IntentBuilder_(context);
    }

    /**
     * The builder keeps the fragment, so a startForResult result goes back to that fragment
     * instead of to its activity.
     */
    public static de.obviza.sync2.ui.card_edit.CardEditActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new de.obviza.sync2.ui.card_edit.CardEditActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Returns null when no bean was put for that class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Any lookup returns null if the current layout lacks that id; listeners are attached only to
     * views that were found. init() comes last so it sees every bound field.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        loaderContainer = hasViews.internalFindViewById(R.id.loader_container);
        contentContainer = hasViews.internalFindViewById(R.id.content_container);
        loaderProgressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.loader_progress_bar));
        loaderMessage = ((TextView) hasViews.internalFindViewById(R.id.loader_message));
        mSubjectName = ((TextView) hasViews.internalFindViewById(R.id.card_edit_subj_name));
        mUnitName = ((TextView) hasViews.internalFindViewById(R.id.card_edit_unit_name));
        mHeader = ((ConstraintLayout) hasViews.internalFindViewById(R.id.card_edit_subject_unit_header));
        mQuestionEditText = ((Sync2RichTextEditor) hasViews.internalFindViewById(R.id.question));
        mAnswerEditText = ((Sync2RichTextEditor) hasViews.internalFindViewById(R.id.answer));
        mNextButton = ((Button) hasViews.internalFindViewById(R.id.next));
        mRootView = ((ViewGroup) hasViews.internalFindViewById(R.id.root_view));
        mEditorContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.card_edit_editor));
        mCardViewer = ((QuestionAnswerView) hasViews.internalFindViewById(R.id.card_edit_viewer));
        mProgressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progress));
        if (mNextButton!= null) {
            mNextButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Click handlers only forward to the superclass methods.
                    CardEditActivity_ .this.onNextButtonClicked();
                }

            }
            );
        }
        if (mHeader!= null) {
            mHeader.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CardEditActivity_ .this.onHeaderClicked();
                }

            }
            );
        }
        init();
    }

    @Override
    public Object getLastCustomNonConfigurationInstance() {
        // Unwraps the holder so callers see only what super.onRetainCustomNonConfigurationInstance
        // returned, or null when nothing was retained.
        CardEditActivity_.NonConfigurationInstancesHolder nonConfigurationInstances = ((CardEditActivity_.NonConfigurationInstancesHolder) super.getLastCustomNonConfigurationInstance());
        if (nonConfigurationInstances == null) {
            return (null);
        }
        return nonConfigurationInstances.superNonConfigurationInstance;
    }

    @Override
    public CardEditActivity_.NonConfigurationInstancesHolder onRetainCustomNonConfigurationInstance() {
        CardEditActivity_.NonConfigurationInstancesHolder holder = new CardEditActivity_.NonConfigurationInstancesHolder();
        holder.superNonConfigurationInstance = super.onRetainCustomNonConfigurationInstance();
        holder.mCard = mCard;
        holder.mSubject = mSubject;
        holder.mUnit = mUnit;
        return holder;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both the platform up button and the home menu item return their handler's result; the
        // learn centre item always reports handled, and other ids fall through to super.
        int _id = item.getItemId();
        if (_id == android.R.id.home) {
            return onHomeClicked_v11();
        }
        if (_id == R.id.home_menu_item) {
            return onHomeClicked();
        }
        if (_id == R.id.open_learn_centre) {
            openLearnCentre();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each field is assigned only when its key is present, so a missing key leaves the earlier
     * value in place; with no extras at all nothing changes.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_ALLOW_REASSIGN_EXTRA)) {
                mAllowReassign = extras_.getBoolean(M_ALLOW_REASSIGN_EXTRA);
            }
            if (extras_.containsKey(M_DISABLE_CONTEXT_MENU_EXTRA)) {
                mDisableContextMenu = extras_.getBoolean(M_DISABLE_CONTEXT_MENU_EXTRA);
            }
            if (extras_.containsKey(START_FROM_DICTIONARY_EXTRA)) {
                startFromDictionary = extras_.getBoolean(START_FROM_DICTIONARY_EXTRA);
            }
            if (extras_.containsKey(SOURCES_LANG_EXTRA)) {
                sourcesLang = extras_.getString(SOURCES_LANG_EXTRA);
            }
            if (extras_.containsKey(TARGET_LANG_EXTRA)) {
                targetLang = extras_.getString(TARGET_LANG_EXTRA);
            }
            if (extras_.containsKey(QUESTION_EXTRA)) {
                question = extras_.getString(QUESTION_EXTRA);
            }
            if (extras_.containsKey(ANSWER_EXTRA)) {
                answer = extras_.getString(ANSWER_EXTRA);
            }
            if (extras_.containsKey(M_SUBJECT_ID_EXTRA)) {
                mSubjectId = extras_.getString(M_SUBJECT_ID_EXTRA);
            }
            if (extras_.containsKey(M_UNIT_ID_EXTRA)) {
                mUnitId = extras_.getString(M_UNIT_ID_EXTRA);
            }
            if (extras_.containsKey(M_CARD_IDS_EXTRA)) {
                mCardIds = extras_.getStringArray(M_CARD_IDS_EXTRA);
            }
            if (extras_.containsKey(EDIT_FROM_PRACTICE_EXTRA)) {
                editFromPractice = extras_.getBoolean(EDIT_FROM_PRACTICE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so a new intent overrides the fields for the keys it contains; keys
        // it lacks keep their previous values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // super runs first so the framework saves its own state; the fields are stored under their
        // own names. The two media handlers go in as Serializable, and the restore step casts them
        // back to MediaHandler.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("mFirstStart", mFirstStart);
        savedInstanceState.putSerializable("mQuestionMediaHandler", mQuestionMediaHandler);
        savedInstanceState.putSerializable("mAnswerMediaHandler", mAnswerMediaHandler);
        savedInstanceState.putString("sessionId", sessionId);
        savedInstanceState.putString("wordForTranslation", wordForTranslation);
        savedInstanceState.putBoolean("editFromPractice", editFromPractice);
        savedInstanceState.putString("mOriginalQuestionAnswerId", mOriginalQuestionAnswerId);
        savedInstanceState.putBoolean("mDataChanged", mDataChanged);
        savedInstanceState.putString("picturePath", picturePath);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On a first launch there is nothing to restore.
        if (savedInstanceState == null) {
            return;
        }
        // Bundle getters return false or null for missing keys, so a key absent from the bundle
        // resets its field instead of keeping the earlier value.
        mFirstStart = savedInstanceState.getBoolean("mFirstStart");
        mQuestionMediaHandler = ((MediaHandler) savedInstanceState.getSerializable("mQuestionMediaHandler"));
        mAnswerMediaHandler = ((MediaHandler) savedInstanceState.getSerializable("mAnswerMediaHandler"));
        sessionId = savedInstanceState.getString("sessionId");
        wordForTranslation = savedInstanceState.getString("wordForTranslation");
        editFromPractice = savedInstanceState.getBoolean("editFromPractice");
        mOriginalQuestionAnswerId = savedInstanceState.getString("mOriginalQuestionAnswerId");
        mDataChanged = savedInstanceState.getBoolean("mDataChanged");
        picturePath = savedInstanceState.getString("picturePath");
    }

    /**
     * Shared by injectExtras_ and IntentBuilder_. The key for the context-menu flag differs from
     * its field name, so an intent built by hand must use the constant.
     */
    public final static String M_ALLOW_REASSIGN_EXTRA = "mAllowReassign";
    public final static String M_DISABLE_CONTEXT_MENU_EXTRA = "DISABLE_CONTEXT_MENU";
    public final static String START_FROM_DICTIONARY_EXTRA = "startFromDictionary";
    public final static String SOURCES_LANG_EXTRA = "sourcesLang";
    public final static String TARGET_LANG_EXTRA = "targetLang";
    public final static String QUESTION_EXTRA = "question";
    public final static String ANSWER_EXTRA = "answer";
    public final static String M_SUBJECT_ID_EXTRA = "mSubjectId";
    public final static String M_UNIT_ID_EXTRA = "mUnitId";
    public final static String M_CARD_IDS_EXTRA = "mCardIds";
    public final static String EDIT_FROM_PRACTICE_EXTRA = "editFromPractice";

    /**
     * Fluent builder: each setter stores one extra under the matching key and returns the builder,
     * so calls can be chained before starting.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<CardEditActivity_.IntentBuilder_>
    {

        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, de.obviza.sync2.ui.card_edit.CardEditActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), de.obviza.sync2.ui.card_edit.CardEditActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragment!= null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // The returned starter wraps the same context in every route.
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ mAllowReassign(boolean mAllowReassign) {
            return super.extra(M_ALLOW_REASSIGN_EXTRA, mAllowReassign);
        }

        public IntentBuilder_ mDisableContextMenu(boolean DISABLE_CONTEXT_MENU) {
            return super.extra(M_DISABLE_CONTEXT_MENU_EXTRA, DISABLE_CONTEXT_MENU);
        }

        public IntentBuilder_ startFromDictionary(boolean startFromDictionary) {
            return super.extra(START_FROM_DICTIONARY_EXTRA, startFromDictionary);
        }

        public IntentBuilder_ sourcesLang(String sourcesLang) {
            return super.extra(SOURCES_LANG_EXTRA, sourcesLang);
        }

        public IntentBuilder_ targetLang(String targetLang) {
            return super.extra(TARGET_LANG_EXTRA, targetLang);
        }

        public IntentBuilder_ question(String question) {
            return super.extra(QUESTION_EXTRA, question);
        }

        public IntentBuilder_ answer(String answer) {
            return super.extra(ANSWER_EXTRA, answer);
        }

        public IntentBuilder_ mSubjectId(String mSubjectId) {
            return super.extra(M_SUBJECT_ID_EXTRA, mSubjectId);
        }

        public IntentBuilder_ mUnitId(String mUnitId) {
            return super.extra(M_UNIT_ID_EXTRA, mUnitId);
        }

        public IntentBuilder_ mCardIds(String[] mCardIds) {
            return super.extra(M_CARD_IDS_EXTRA, mCardIds);
        }

        public IntentBuilder_ editFromPractice(boolean editFromPractice) {
            return super.extra(EDIT_FROM_PRACTICE_EXTRA, editFromPractice);
        }

    }

    /**
     * Carries the superclass's retained object plus the three entities across a configuration
     * change; it is created in onRetainCustomNonConfigurationInstance and read in init_.
     */
    private static class NonConfigurationInstancesHolder {

        public Object superNonConfigurationInstance;
        public CardEntity mCard;
        public SubjectEntity mSubject;
        public UnitEntity mUnit;

    }

}
