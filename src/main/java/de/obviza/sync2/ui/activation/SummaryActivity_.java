/*
 * Subclass of SummaryActivity that binds its views, intent extras and saved state, then hands
 * control to SummaryActivity's init. onCreate briefly installs this instance's
 * OnViewChangedNotifier, registers the activity as its listener and injects extras and restored
 * state before the superclass onCreate runs; the later setContentView fires the notifier, which
 * runs onViewChanged to look up every view, attach click handlers and call init. IntentBuilder_
 * builds launch intents whose extra keys match the constants read back in injectExtras_. Menu
 * items and two saved fields are routed here to SummaryActivity's handlers and fields.
 */
package de.obviza.sync2.ui.activation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.dto.LearnDirection;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SummaryActivity_ extends SummaryActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; each setContentView overload fires it, so onViewChanged
     * runs after every layout change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Per-activity bean registry keyed by class; getBean returns null for a class that was never
     * put.
     */
    private final Map<Class<?> , Object > beans_ = new HashMap < Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must bracket init_: registration in init_ goes to whichever notifier is
        // current, so the listener lands on this instance's notifier and the previous one is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras and restored state are injected before super.onCreate, so the superclass already
        // sees them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, so views are bound and init runs at this point,
        // at the end of onCreate.
        setContentView(R.layout.sync2_learn_summary);
    }

    @Override
    public < T extends View > T internalFindViewById(int id) {
        // Unchecked cast; a wrong view type only fails with ClassCastException where the result is
        // assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Adds this activity as listener on the current notifier, which onCreate has set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras first, then saved state; the two touch different fields, so neither overwrites
        // the other.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notify after super so the new layout's views can be found.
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
     * Entry point for a launch intent, e.g. intent(context).subjectId(id).isTest(true) followed by
     * a start call.
     */
    public static SummaryActivity_.IntentBuilder_ intent(Context context) {
        return new SummaryActivity_.IntentBuilder_(context);
    }

    /**
     * Fragment variant, so startForResult delivers the result to that fragment.
     */
    public static SummaryActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new SummaryActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public < T > T getBean(Class< T > clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public < T > void putBean(Class< T > clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the layout lacks that id; the two views that get click
        // handlers are null-checked below.
        setList = (TextView) hasViews.internalFindViewById(R.id.unit_list);
        cardCount = (TextView) hasViews.internalFindViewById(R.id.card_count);
        subjectTitle = (TextView) hasViews.internalFindViewById(R.id.title);
        activationTypeTextView = (TextView) hasViews.internalFindViewById(R.id.activation_type_text_view);
        learnDirectionText = (TextView) hasViews.internalFindViewById(R.id.learnDirectionText);
        shareTest = (TextView) hasViews.internalFindViewById(R.id.shareTest);
        cover = (ImageView) hasViews.internalFindViewById(R.id.cover);
        imageNorm = (ImageView) hasViews.internalFindViewById(R.id.img_norm);
        imageBoth = (ImageView) hasViews.internalFindViewById(R.id.img_both);
        imageOpp = (ImageView) hasViews.internalFindViewById(R.id.img_opp);
        flagAnswer = (ImageView) hasViews.internalFindViewById(R.id.flag_answer);
        flagQuestion = (ImageView) hasViews.internalFindViewById(R.id.flag_question);
        activationButton = (Button) hasViews.internalFindViewById(R.id.start_learning);
        normalActivation = (RadioButton) hasViews.internalFindViewById(R.id.normal_activation);
        quickActivation = (RadioButton) hasViews.internalFindViewById(R.id.quick_activation);
        dirSelectionContainer = hasViews.internalFindViewById(R.id.learn_direction_selection_container);
        containerForActivation = hasViews.internalFindViewById(R.id.normal_activation_container);
        modeContainer = hasViews.internalFindViewById(R.id.modeContainer);
        radioButtonNormDir = (RadioButton) hasViews.internalFindViewById(R.id.norm_dir_btn);
        containerNormDir = hasViews.internalFindViewById(R.id.norm_dir_container);
        radioButtonOppDir = (RadioButton) hasViews.internalFindViewById(R.id.opp_dir_btn);
        containerOppDir = hasViews.internalFindViewById(R.id.opp_dir_container);
        radioButtonBothDir = (RadioButton) hasViews.internalFindViewById(R.id.both_dir_btn);
        containerBothDir = hasViews.internalFindViewById(R.id.both_dir_container);
        normActivationTextMain = (TextView) hasViews.internalFindViewById(R.id.norm_activation_text_main);
        normActivationTextDescription = (TextView) hasViews.internalFindViewById(R.id.norm_activation_text_description);
        quickActivationTextDescription = (TextView) hasViews.internalFindViewById(R.id.quick_activation_description);
        quickActivationText = (TextView) hasViews.internalFindViewById(R.id.quick_activation_text_main);
        mNotSapCardTextView = (TextView) hasViews.internalFindViewById(R.id.not_swap_card);
        learnView = (TextView) hasViews.internalFindViewById(R.id.learnView);
        // The null checks keep a layout without these views from crashing here.
        if (activationButton!= null) {
            activationButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SummaryActivity_.this.onStartLearningClick();
                }

            }
            );
        }
        if (learnDirectionText!= null) {
            learnDirectionText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SummaryActivity_.this.onLearnDirectionClick();
                }

            }
            );
        }
        // init runs only after all fields above are bound, so it can use every view.
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // android.R.id.home is the toolbar up arrow; it and the custom home menu item go to
        // separate handlers, and any other id falls back to the superclass.
        if (itemId == android.R.id.home) {
            return onHomeClicked_v11();
        }
        if (itemId == R.id.home_menu_item) {
            return onHomeClicked();
        }
        return super.onOptionsItemSelected(item);
    }

    private void injectExtras_() {
        // Without extras all injected fields keep their current values; each key is read only when
        // present, so an absent extra overwrites nothing.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SUBJECT_ID_EXTRA)) {
                subjectId = extras_.getString(SUBJECT_ID_EXTRA);
            }
            if (extras_.containsKey(NEW_TEST_ID_EXTRA)) {
                newTestId = extras_.getString(NEW_TEST_ID_EXTRA);
            }
            if (extras_.containsKey(CARD_IDS_EXTRA)) {
                // Unchecked cast; the builder's cardIds method stores a HashMap under this key.
                cardIds = ((HashMap< String, String>) extras_.getSerializable(CARD_IDS_EXTRA));
            }
            if (extras_.containsKey(IS_TEST_EXTRA)) {
                isTest = extras_.getBoolean(IS_TEST_EXTRA);
            }
            if (extras_.containsKey(IS_RELENTLESS_EXTRA)) {
                isRelentless = extras_.getBoolean(IS_RELENTLESS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-injects so the fields follow an intent passed to setIntent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These string keys must match those read in restoreSavedInstanceState_.
        savedInstanceState.putBoolean("prepereForeTeatABtest", prepereForeTeatABtest);
        savedInstanceState.putSerializable("learnDirection", learnDirection);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // Fresh start: nothing to restore, so the fields keep their declared values and the
        // injected extras.
        if (savedInstanceState == null) {
            return;
        }
        prepereForeTeatABtest = savedInstanceState.getBoolean("prepereForeTeatABtest");
        learnDirection = ((LearnDirection) savedInstanceState.getSerializable("learnDirection"));
    }

    /**
     * Extra keys; the builder methods below and UnitListActivity.getIntent use the same literal
     * strings, so renaming one means changing all of them.
     */
    public final static String SUBJECT_ID_EXTRA = "subject_id";

    public final static String NEW_TEST_ID_EXTRA = "newTestId";

    public final static String CARD_IDS_EXTRA = "cards";

    public final static String IS_TEST_EXTRA = "start_for_test";

    public final static String IS_RELENTLESS_EXTRA = "relentless";

    public static class IntentBuilder_
            extends ActivityIntentBuilder< SummaryActivity_.IntentBuilder_ >
    {

        /**
         * Non-null only when built from a fragment; it decides where startForResult sends the
         * result.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SummaryActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as context, so the fragment must be attached when the
            // builder is created.
            super(fragment.getActivity(), SummaryActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Preference order: the fragment, then an activity context with request code and
            // options, otherwise a plain startActivity in which the request code is not used.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public SummaryActivity_.IntentBuilder_ subjectId(String subjectId) {
            // Key literal equals SUBJECT_ID_EXTRA; each setter returns the builder so calls can be
            // chained.
            return super.extra("subject_id", subjectId);
        }

        public SummaryActivity_.IntentBuilder_ newTestId(String newTestId) {
            return super.extra("newTestId", newTestId);
        }

        public SummaryActivity_.IntentBuilder_ cardIds(HashMap< String, String > cardIds) {
            return super.extra("cards", cardIds);
        }

        public SummaryActivity_.IntentBuilder_ isTest(boolean isTest) {
            return super.extra("start_for_test", isTest);
        }

        public SummaryActivity_.IntentBuilder_ isRelentless(boolean isRelentless) {
            return super.extra("relentless", isRelentless);
        }

    }

}
