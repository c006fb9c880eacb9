/*
 * Adds the runtime wiring for the activation screen on top of ActivationActivity: it copies launch
 * extras and saved state into the parent's fields, finds views and binds click and menu handlers
 * to parent methods, and offers a builder for launch intents. In onCreate, init_ registers this
 * activity with its own notifier, injects extras and restores saved state, and only then runs the
 * parent's onCreate. setContentView then fires the notifier, so onViewChanged fills the view
 * fields, attaches the listeners and finally calls init(). Because of this order, the parent sees
 * its extras and state during onCreate, but its view fields are still null until the layout is
 * set.
 */
package de.obviza.sync2.ui.activation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.dto.LearnDirection;
import de.obviza.sync2.ui.practice.views.QuestionAnswerView;
import de.obviza.sync2.ui.practice.views.QuestionView;
import de.obviza.sync2.ui.widgets.LearnProgressWidget;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivationActivity_ extends ActivationActivity
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * Launch extra keys read by injectExtras_; the IntentBuilder_ setters write the same strings
     * as literals, so a changed key here must change there too or the value is silently dropped.
     * Saved-state keys are separate field-name strings.
     */
    public final static String SUBJECT_ID_EXTRA = "subjectId";
    public final static String IS_RELENTLESS_EXTRA = "relentless";
    public final static String IS_HOME_WORK_EXTRA = "homework";
    public final static String CLICKED_LEARN_DIRECTION_EXTRA = "learnDirection";
    public final static String LAST_UNIT_ORDER_EXTRA = "last_unit_order";

    /**
     * Holds this activity as a listener; each setContentView override fires it, so views are
     * re-bound whenever the content is replaced.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder, keyed by class, so it holds at most one bean per class and a
     * second put replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ attaches to whichever notifier is current, so
        // this swap makes it attach to onViewChangedNotifier_; the previous notifier is put back
        // after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs after extras and saved state are injected, so the parent's onCreate already sees
        // subjectId, the flags and the counters.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last is what triggers onViewChanged and, through it, init().
        setContentView(R.layout.sync2_activation);
    }

    @Override
    public <T extends View>T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        // Runs after injectExtras_, so on recreation the saved values overwrite whatever the
        // intent carried.
        restoreSavedInstanceState_(savedInstanceState);
    }

    /**
     * Each setContentView variant notifies after the parent call, once the new views exist and can
     * be found.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
     * Start point for launching this screen from a Context; the Fragment overload below makes
     * startForResult deliver the result to that fragment.
     */
    public static ActivationActivity_.IntentBuilder_ intent(Context context) {
        return new ActivationActivity_.IntentBuilder_(context);
    }

    public static ActivationActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivationActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T >T getBean(Class<T> beanClass) {
        return((T) beans_.get(beanClass));
    }

    @Override
    public <T > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view id missing from the layout leaves the matching field null; the click targets
        // below are null-checked, so a layout without one of them still binds the rest.
        questionAnswerView = ((QuestionAnswerView) hasViews.internalFindViewById(R.id.question_answer_view));
        phaseBar = ((LearnProgressWidget) hasViews.internalFindViewById(R.id.phase_bar));
        progress = ((ProgressBar) hasViews.internalFindViewById(R.id.progress));
        questionView = ((QuestionView) hasViews.internalFindViewById(R.id.question_view));
        View view_closePracticeButton = hasViews.internalFindViewById(R.id.closePracticeButton);
        View view_btn_next_card = hasViews.internalFindViewById(R.id.btn_next_card);
        View view_btnTrain = hasViews.internalFindViewById(R.id.btnTrain);
        View view_btnSortOut = hasViews.internalFindViewById(R.id.btnSortOut);
        View view_activation_phase_controls = hasViews.internalFindViewById(R.id.activation_phase_controls);
        View view_btn_see_answer = hasViews.internalFindViewById(R.id.btn_see_answer);
        if (view_closePracticeButton!= null) {
            view_closePracticeButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivationActivity_.this.onClosePractice(view);
                }

            }
            );
        }
        if (view_btn_next_card!= null) {
            view_btn_next_card.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivationActivity_.this.onNextCardClick(view);
                }

            }
            );
        }
        // The ids do not mirror the handler names: btnTrain calls onNoClick and btnSortOut calls
        // onYesClick.
        if (view_btnTrain!= null) {
            view_btnTrain.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivationActivity_.this.onNoClick(view);
                }

            }
            );
        }
        if (view_btnSortOut!= null) {
            view_btnSortOut.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivationActivity_.this.onYesClick(view);
                }

            }
            );
        }
        // The whole phase-controls container is one click target that calls
        // onChangeDirectionClick.
        if (view_activation_phase_controls!= null) {
            view_activation_phase_controls.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivationActivity_.this.onChangeDirectionClick(view);
                }

            }
            );
        }
        if (view_btn_see_answer!= null) {
            view_btn_see_answer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivationActivity_.this.showAnswerClick(view);
                }

            }
            );
        }
        // Called only after every view field is set and every listener attached, so init() can
        // rely on them.
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the edit item in editMenuItem so the parent can change it later; the parent's
        // return value decides whether the menu is shown.
        this.getMenuInflater().inflate(R.menu.sync2_practice_activity, menu);
        editMenuItem = menu.findItem(R.id.action_mode_edit);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the action-bar home button and home_menu_item a separate menu
        // entry; both return their handler's result, edit always consumes the event, and other ids
        // fall through to the parent.
        switch (item.getItemId()) {
            case android.R.id.home:
                return onHomeClicked_v11();
            case R.id.home_menu_item:
                return onHomeClicked();
            case R.id.action_mode_edit:
                onEditMenuItemClicked();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void injectExtras_() {
        // Only keys present in the bundle overwrite a field; absent keys leave the field's current
        // value, and a null bundle changes nothing.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SUBJECT_ID_EXTRA)) {
                subjectId = extras_.getString(SUBJECT_ID_EXTRA);
            }
            if (extras_.containsKey(IS_RELENTLESS_EXTRA)) {
                isRelentless = extras_.getBoolean(IS_RELENTLESS_EXTRA);
            }
            if (extras_.containsKey(IS_HOME_WORK_EXTRA)) {
                isHomeWork = extras_.getBoolean(IS_HOME_WORK_EXTRA);
            }
            if (extras_.containsKey(CLICKED_LEARN_DIRECTION_EXTRA)) {
                clickedLearnDirection = ((LearnDirection) extras_.getSerializable(CLICKED_LEARN_DIRECTION_EXTRA));
            }
            if (extras_.containsKey(LAST_UNIT_ORDER_EXTRA)) {
                lastUnitOrder = extras_.getInt(LAST_UNIT_ORDER_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stores under field-name keys, not the extra keys; restoreSavedInstanceState_ reads the
        // same strings. Counters such as cardsForPractice and totalItemsCount are saved even
        // though no extra supplies them.
        savedInstanceState.putString("subjectId", subjectId);
        savedInstanceState.putBoolean("isRelentless", isRelentless);
        savedInstanceState.putBoolean("isHomeWork", isHomeWork);
        savedInstanceState.putBoolean("selectRandome", selectRandome);
        savedInstanceState.putInt("cardsForPractice", cardsForPractice);
        savedInstanceState.putInt("cardsWhichAreKnown", cardsWhichAreKnown);
        savedInstanceState.putSerializable("cardActivationDirection", cardActivationDirection);
        savedInstanceState.putSerializable("clickedLearnDirection", clickedLearnDirection);
        savedInstanceState.putInt("lastUnitOrder", lastUnitOrder);
        savedInstanceState.putInt("totalItemsCount", totalItemsCount);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On a first launch there is no bundle, so the values from the intent stand.
        if (savedInstanceState == null) {
            return;
        }
        // Every listed field is overwritten; a key missing from the bundle yields null, false or
        // 0.
        subjectId = savedInstanceState.getString("subjectId");
        isRelentless = savedInstanceState.getBoolean("isRelentless");
        isHomeWork = savedInstanceState.getBoolean("isHomeWork");
        selectRandome = savedInstanceState.getBoolean("selectRandome");
        cardsForPractice = savedInstanceState.getInt("cardsForPractice");
        cardsWhichAreKnown = savedInstanceState.getInt("cardsWhichAreKnown");
        cardActivationDirection = ((LearnDirection) savedInstanceState.getSerializable("cardActivationDirection"));
        clickedLearnDirection = ((LearnDirection) savedInstanceState.getSerializable("clickedLearnDirection"));
        lastUnitOrder = savedInstanceState.getInt("lastUnitOrder");
        totalItemsCount = savedInstanceState.getInt("totalItemsCount");
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivationActivity_ .IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; when non-null, startForResult routes through the
         * fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivationActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Three paths: a fragment builder calls the fragment's startActivityForResult so the
            // result returns to it; an Activity context uses ActivityCompat with any stored
            // lastOptions; any other context calls plain startActivity, which ignores requestCode
            // and returns no result.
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

        /**
         * Each setter writes one extra under the same literal key as the matching *_EXTRA constant
         * and returns the builder for chaining.
         */
        public ActivationActivity_.IntentBuilder_ subjectId(String subjectId) {
            return super.extra("subjectId", subjectId);
        }

        public ActivationActivity_.IntentBuilder_ isRelentless(boolean isRelentless) {
            return super.extra("relentless", isRelentless);
        }

        public ActivationActivity_.IntentBuilder_ isHomeWork(boolean isHomeWork) {
            return super.extra("homework", isHomeWork);
        }

        public ActivationActivity_.IntentBuilder_ clickedLearnDirection(LearnDirection clickedLearnDirection) {
            return super.extra("learnDirection", clickedLearnDirection);
        }

        public ActivationActivity_.IntentBuilder_ lastUnitOrder(int lastUnitOrder) {
            return super.extra("last_unit_order", lastUnitOrder);
        }

    }

}
