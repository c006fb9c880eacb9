/*
 * Subclass that connects PrepareForTestActivity to the AndroidAnnotations runtime. It copies
 * intent extras and saved state into the parent's fields, binds views and click handlers once a
 * layout is set, and offers a fluent builder for launch intents. In onCreate the extras are
 * injected and then saved state is restored, both before super.onCreate, so the parent finds its
 * fields filled. The layout is set only after super.onCreate, and that call triggers
 * onViewChanged, which binds the views, attaches listeners and finally calls init(). The builder
 * writes under the same key constants that injectExtras_ reads, so the two must change together.
 */
package de.obviza.sync2.ui.preparefortest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.entity.CardEntity;
import de.obviza.sync2.ui.practice.PracticeState;
import de.obviza.sync2.ui.practice.views.QuestionAnswerView;
import de.obviza.sync2.ui.practice.views.QuestionView;
import de.obviza.sync2.ui.widgets.LearnProgressWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PrepareForTestActivity_
    extends PrepareForTestActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Intent extra keys, written by IntentBuilder_ and read by injectExtras_. They differ from the
     * saved-state keys: the card list is "model" here but "cardModels" in the saved Bundle.
     */
    public final static String CARD_MODELS_EXTRA = "model";
    public final static String SUBJECT_ID_EXTRA = "subject_id";
    public final static String OPTION_EXTRA = "option";
    public final static String IS_TEST_EXTRA = "isTest";
    public final static String TEST_ID_EXTRA = "testId";
    public final static String ADVANCED_MODE_EXTRA = "advanced_mode";
    public final static String LAST_UNIT_ORDER_EXTRA = "last_unit_order";
    public final static String IS_HOMEWORK_EXTRA = "homework";
    /**
     * Per-instance notifier; every setContentView override fires it, so onViewChanged runs again
     * for each new layout.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store behind getBean and putBean; it holds one entry per class, and a second put
     * for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one while init_ and super.onCreate run, so
        // the listener registered in init_ attaches to this activity's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so that later registrations are not tied to this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so the view fields are still unassigned during the parent's
        // onCreate; this call runs onViewChanged and, with it, init().
        setContentView(R.layout.sync2_practice);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Plain Activity.findViewById: it returns null when the id is not in the current layout,
        // and the generic cast happens at the call site, so a wrong view type fails there.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Order matters: extras go in first and saved state second, so on recreation the saved
        // values overwrite fields that the intent also sets, such as subjectId or option.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each variant calls the superclass first, so the new views exist before the listener
        // looks them up.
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

    /**
     * Starting points for the fluent launcher, for example intent(ctx).subjectId(id).isTest(true)
     * followed by a start call.
     */
    public static PrepareForTestActivity_.IntentBuilder_ intent(Context context) {
        return new PrepareForTestActivity_.IntentBuilder_(context);
    }

    /**
     * The Fragment form keeps the fragment, so a result started through startForResult comes back
     * to that fragment.
     */
    public static PrepareForTestActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PrepareForTestActivity_.IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> clazz) {
        // Unchecked cast: a class that was never put yields null, and a stored object of the wrong
        // type only fails where the caller uses it.
        return ((T) beans_.get(clazz));
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields belong to the parent. Each lookup can return null when the layout lacks the
        // id, and the casts throw if the id names a different view type.
        questionView = ((QuestionView) hasViews.internalFindViewById(R.id.question_view));
        questionAnswerView = ((QuestionAnswerView) hasViews.internalFindViewById(R.id.question_answer_view));
        phaseBar = ((LearnProgressWidget) hasViews.internalFindViewById(R.id.phase_bar));
        progressBar = hasViews.internalFindViewById(R.id.progress);
        rootView = ((ViewGroup) hasViews.internalFindViewById(R.id.root));
        nextButton = hasViews.internalFindViewById(R.id.next_card_if_user_correct);
        // The remaining views are only needed to attach click handlers, so they stay local.
        View view_backToStart = hasViews.internalFindViewById(R.id.back_to_start);
        View view_editCard = hasViews.internalFindViewById(R.id.editCard);
        View view_putToLastPhase = hasViews.internalFindViewById(R.id.putToLastPhase);
        View view_practiceMoreOptions = hasViews.internalFindViewById(R.id.practiceMoreOptions);
        View view_enableInput = hasViews.internalFindViewById(R.id.enableInput);
        View view_closePracticeButton = hasViews.internalFindViewById(R.id.closePracticeButton);
        View view_acceptInput = hasViews.internalFindViewById(R.id.acceptInput);
        View view_seeAnswerButton = hasViews.internalFindViewById(R.id.btn_see_answer);
        View view_sendBackButton = hasViews.internalFindViewById(R.id.btn_send_back);
        View view_yesButton = hasViews.internalFindViewById(R.id.btn_yes);
        View view_markAsCorrectButton = hasViews.internalFindViewById(R.id.mark_as_correct);
        View view_nextCardButton = hasViews.internalFindViewById(R.id.next_card);
        View view_retypeButton = hasViews.internalFindViewById(R.id.btnRetype);
        View view_acceptAsCorrectButton = hasViews.internalFindViewById(R.id.btnAcceptAsCorrect);
        View view_retypeView = hasViews.internalFindViewById(R.id.retype);
        View view_noButton = hasViews.internalFindViewById(R.id.btn_no);
        View view_undoButton = hasViews.internalFindViewById(R.id.btn_undo);
        // Each listener is attached only when its view exists, so a layout without some of these
        // ids leaves those actions unbound instead of failing.
        if (phaseBar!= null) {
            phaseBar.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PrepareForTestActivity_.this.onPhaseBarClick(view);
                }

            }
            );
        }
        if (view_backToStart!= null) {
            view_backToStart.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PrepareForTestActivity_.this.onBackToStartClick();
                }

            }
            );
        }
        if (view_editCard!= null) {
            view_editCard.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PrepareForTestActivity_.this.onEditCardClick();
                }

            }
            );
        }
        if (view_putToLastPhase!= null) {
            view_putToLastPhase.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PrepareForTestActivity_.this.putTolastPhaseClick();
                }

            }
            );
        }
        if (view_practiceMoreOptions!= null) {
            view_practiceMoreOptions.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PrepareForTestActivity_.this.onMoreOptionsClick();
                }

            }
            );
        }
        if (view_enableInput!= null) {
            view_enableInput.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PrepareForTestActivity_.this.onEnableInputClick(view);
                }

            }
            );
        }
        if (view_closePracticeButton!= null) {
            view_closePracticeButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PrepareForTestActivity_.this.onClosePractice(view);
                }

            }
            );
        }
        if (view_acceptInput!= null) {
            view_acceptInput.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PrepareForTestActivity_.this.onAcceptInputClick(view);
                }

            }
            );
        }
        if (view_seeAnswerButton!= null) {
            view_seeAnswerButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PrepareForTestActivity_.this.onSeeAnswerClick();
                }

            }
            );
        }
        if (view_sendBackButton!= null) {
            view_sendBackButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PrepareForTestActivity_.this.onPostponeClick();
                }

            }
            );
        }
        if (view_yesButton!= null) {
            view_yesButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PrepareForTestActivity_.this.onYesClick();
                }

            }
            );
        }
        // nextButton is kept as a field, and its click counts as a correct answer; the separate
        // next_card view below calls onNextCardClick instead.
        if (nextButton!= null) {
            nextButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PrepareForTestActivity_.this.answerWasCorrect();
                }

            }
            );
        }
        if (view_markAsCorrectButton!= null) {
            view_markAsCorrectButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PrepareForTestActivity_.this.onMarkAsCorrect();
                }

            }
            );
        }
        if (view_nextCardButton!= null) {
            view_nextCardButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PrepareForTestActivity_.this.onNextCardClick();
                }

            }
            );
        }
        if (view_retypeButton!= null) {
            view_retypeButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PrepareForTestActivity_.this.onRetypeIncorrectClick();
                }

            }
            );
        }
        if (view_acceptAsCorrectButton!= null) {
            view_acceptAsCorrectButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PrepareForTestActivity_.this.onAccepAnswerIncorrectClick();
                }

            }
            );
        }
        // The retype view and the btnRetype button are separate ids with separate handlers:
        // onRetypeClick versus onRetypeIncorrectClick.
        if (view_retypeView!= null) {
            view_retypeView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PrepareForTestActivity_.this.onRetypeClick();
                }

            }
            );
        }
        if (view_noButton!= null) {
            view_noButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PrepareForTestActivity_.this.onNoClick();
                }

            }
            );
        }
        if (view_undoButton!= null) {
            view_undoButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PrepareForTestActivity_.this.onUndoClick();
                }

            }
            );
        }
        // init() runs last, after every view field and listener is set. It runs again after each
        // later setContentView, because each one fires the notifier.
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both home ids return their handler's result directly and skip super; any other item
        // falls through to the parent's handling.
        int itemId_ = item.getItemId();
        if (itemId_ == android.R.id.home) {
            return onHomeClicked_v11();
        }
        if (itemId_ == R.id.home_menu_item) {
            return onHomeClicked();
        }
        return super.onOptionsItemSelected(item);
    }

    private void injectExtras_() {
        // Each extra is copied only when its key is present, so a missing key leaves the field's
        // earlier value, such as an initialiser, in place instead of resetting it to null or
        // false.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CARD_MODELS_EXTRA)) {
                // The card list must be a Parcelable ArrayList, matching what
                // IntentBuilder_.cardModels writes.
                cardModels = extras_.getParcelableArrayList(CARD_MODELS_EXTRA);
            }
            if (extras_.containsKey(SUBJECT_ID_EXTRA)) {
                subjectId = extras_.getString(SUBJECT_ID_EXTRA);
            }
            if (extras_.containsKey(OPTION_EXTRA)) {
                option = ((PracticeOption) extras_.getSerializable(OPTION_EXTRA));
            }
            if (extras_.containsKey(IS_TEST_EXTRA)) {
                isTest = extras_.getBoolean(IS_TEST_EXTRA);
            }
            if (extras_.containsKey(TEST_ID_EXTRA)) {
                testId = extras_.getString(TEST_ID_EXTRA);
            }
            if (extras_.containsKey(ADVANCED_MODE_EXTRA)) {
                advancedMode = extras_.getBoolean(ADVANCED_MODE_EXTRA);
            }
            if (extras_.containsKey(LAST_UNIT_ORDER_EXTRA)) {
                // Read as Serializable, so the boxed Integer may come back null; unboxing it needs
                // a null check.
                lastUnitOrder = ((Integer) extras_.getSerializable(LAST_UNIT_ORDER_EXTRA));
            }
            if (extras_.containsKey(IS_HOMEWORK_EXTRA)) {
                isHomework = extras_.getBoolean(IS_HOMEWORK_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Any later setIntent re-runs the injection and overwrites the fields whose keys the new
        // intent carries.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The superclass saves first; then every field that the restore step reads is written
        // under that same string key.
        super.onSaveInstanceState(savedInstanceState);
        // Keys must match restoreSavedInstanceState_ exactly. A misspelled key on either side
        // makes the restore read null, 0 or false: a countOfWrongAnswers of 3 would come back as
        // 0.
        savedInstanceState.putSerializable("currentCard", currentCard);
        savedInstanceState.putParcelable("currentCardModel", currentCardModel);
        savedInstanceState.putParcelable("previousCardModel", previousCardModel);
        savedInstanceState.putParcelableArrayList("cardModels", cardModels);
        savedInstanceState.putSerializable("alreadyDecreasedPhaseMap", alreadyDecreasedPhaseMap);
        savedInstanceState.putParcelableArrayList("phaseTour", phaseTour);
        savedInstanceState.putSerializable("wrongCards", wrongCards);
        savedInstanceState.putInt("countOfWrongAnswers", countOfWrongAnswers);
        savedInstanceState.putString("subjectId", subjectId);
        savedInstanceState.putSerializable("option", option);
        savedInstanceState.putBoolean("isTest", isTest);
        savedInstanceState.putString("testId", testId);
        savedInstanceState.putBoolean("advancedMode", advancedMode);
        savedInstanceState.putSerializable("lastUnitOrder", lastUnitOrder);
        savedInstanceState.putBoolean("isHomework", isHomework);
        savedInstanceState.putInt("totalItemsCount", totalItemsCount);
        savedInstanceState.putSerializable("practiceState", practiceState);
        savedInstanceState.putString("userInputString", userInputString);
        savedInstanceState.putString("practiceSessionId", practiceSessionId);
        savedInstanceState.putBoolean("retype", retype);
        savedInstanceState.putBoolean("fromPhaseTour", fromPhaseTour);
    }

    @SuppressWarnings("unchecked")
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A first launch has no Bundle, so the extras injected just before stay in place.
        if (savedInstanceState == null) {
            return ;
        }
        // Unlike injectExtras_, every field is overwritten without a presence check, since
        // onSaveInstanceState always writes all of these keys.
        currentCard = ((CardEntity) savedInstanceState.getSerializable("currentCard"));
        currentCardModel = ((PrepareForTestActivity.Model) savedInstanceState.getParcelable("currentCardModel"));
        previousCardModel = ((PrepareForTestActivity.Model) savedInstanceState.getParcelable("previousCardModel"));
        cardModels = savedInstanceState.getParcelableArrayList("cardModels");
        // Raw HashMap and HashSet casts carry no element types; the method-level suppression
        // covers these unchecked casts.
        alreadyDecreasedPhaseMap = ((HashMap) savedInstanceState.getSerializable("alreadyDecreasedPhaseMap"));
        phaseTour = savedInstanceState.getParcelableArrayList("phaseTour");
        wrongCards = ((HashSet) savedInstanceState.getSerializable("wrongCards"));
        countOfWrongAnswers = savedInstanceState.getInt("countOfWrongAnswers");
        subjectId = savedInstanceState.getString("subjectId");
        option = ((PracticeOption) savedInstanceState.getSerializable("option"));
        isTest = savedInstanceState.getBoolean("isTest");
        testId = savedInstanceState.getString("testId");
        advancedMode = savedInstanceState.getBoolean("advancedMode");
        // A null Integer that was saved comes back null here, so lastUnitOrder keeps that state.
        lastUnitOrder = ((Integer) savedInstanceState.getSerializable("lastUnitOrder"));
        isHomework = savedInstanceState.getBoolean("isHomework");
        totalItemsCount = savedInstanceState.getInt("totalItemsCount");
        practiceState = ((PracticeState) savedInstanceState.getSerializable("practiceState"));
        userInputString = savedInstanceState.getString("userInputString");
        practiceSessionId = savedInstanceState.getString("practiceSessionId");
        retype = savedInstanceState.getBoolean("retype");
        fromPhaseTour = savedInstanceState.getBoolean("fromPhaseTour");
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PrepareForTestActivity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; when it is non-null, startForResult routes the
         * launch through it.
         */
        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, PrepareForTestActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity at construction time as the context, and keeps the
            // fragment so that the result is delivered to it.
            super(fragment.getActivity(), PrepareForTestActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Three routes. A fragment starts the activity itself and receives onActivityResult.
            // An Activity context starts it through ActivityCompat with any options set on the
            // builder. Any other context can only start it plainly, and the request code is
            // dropped.
            if (fragment!= null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode,lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // Wraps the builder's context for follow-up steps after the launch.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one value under the key that injectExtras_ reads for it and returns
         * the builder for chaining. A type change here must match the getter used there, for
         * example getSerializable for lastUnitOrder and getParcelableArrayList for the card list.
         */
        public PrepareForTestActivity_.IntentBuilder_ cardModels(ArrayList<PrepareForTestActivity.Model> cardModels) {
            return super.extra(CARD_MODELS_EXTRA, cardModels);
        }

        public PrepareForTestActivity_.IntentBuilder_ subjectId(String subjectId) {
            return super.extra(SUBJECT_ID_EXTRA, subjectId);
        }

        public PrepareForTestActivity_.IntentBuilder_ option(PracticeOption option) {
            return super.extra(OPTION_EXTRA, option);
        }

        public PrepareForTestActivity_.IntentBuilder_ isTest(boolean isTest) {
            return super.extra(IS_TEST_EXTRA, isTest);
        }

        public PrepareForTestActivity_.IntentBuilder_ testId(String testId) {
            return super.extra(TEST_ID_EXTRA, testId);
        }

        public PrepareForTestActivity_.IntentBuilder_ advancedMode(boolean advancedMode) {
            return super.extra(ADVANCED_MODE_EXTRA, advancedMode);
        }

        public PrepareForTestActivity_.IntentBuilder_ lastUnitOrder(Integer lastUnitOrder) {
            return super.extra(LAST_UNIT_ORDER_EXTRA, lastUnitOrder);
        }

        public PrepareForTestActivity_.IntentBuilder_ isHomework(boolean isHomework) {
            return super.extra(IS_HOMEWORK_EXTRA, isHomework);
        }

    }

}
