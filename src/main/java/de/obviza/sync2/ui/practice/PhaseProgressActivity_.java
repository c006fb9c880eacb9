/*
 * Generated subclass that wires up the base activity. Its onCreate installs its own view-change
 * notifier and registers itself. It then fills curentPhase, allCardsCount and progress from the
 * extras, then from any saved state, and only then runs the base onCreate. Setting the content
 * view fires onViewChanged, which finds each view field and calls init(). It also keeps a bean map
 * and an intent builder that writes the extras it reads.
 */
package de.obviza.sync2.ui.practice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.db.chart.view.BarChartView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.widgets.LearnProgressWidget;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhaseProgressActivity_
    extends PhaseProgressActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These equal the private keys in PhaseProgressActivity, so intents built by either class are
     * read here.
     */
    public final static String CURENT_PHASE_EXTRA = "CURENT_PAHSE";
    public final static String ALL_CARDS_COUNT_EXTRA = "ALL_CARDS_COUNT";
    public final static String PROGRESS_EXTRA = "PROGRESS";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * getBean returns null for a class never put; a second put for a class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this notifier while init_ registers the listener, and swaps the previous one
        // back after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must precede super.onCreate, whose tour update and event use curentPhase.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This override notifies the listener, which binds the views and calls init().
        setContentView(R.layout.sync2_phase_progress_activity);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        // Runs after injectExtras_, so on re-creation the saved values overwrite the extras.
        restoreSavedInstanceState_(savedInstanceState);
    }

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

    public static PhaseProgressActivity_.IntentBuilder_ intent(Context context) {
        return new PhaseProgressActivity_.IntentBuilder_(context);
    }

    public static PhaseProgressActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new PhaseProgressActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view absent from the layout comes back null, and init() right after dereferences
        // several of these fields.
        closePracticeButton = ((ImageButton) hasViews.internalFindViewById(R.id.closePracticeButton));
        gotItButton = ((Button) hasViews.internalFindViewById(R.id.gotItButton));
        mChart = ((BarChartView) hasViews.internalFindViewById(R.id.chart));
        phaseBar = ((LearnProgressWidget) hasViews.internalFindViewById(R.id.phase_bar));
        phaseNumberText = ((TextView) hasViews.internalFindViewById(R.id.phaseNumberText));
        phaseProgressTitle = ((TextView) hasViews.internalFindViewById(R.id.phaseProgressTitle));
        daysUntilNextPhase = ((TextView) hasViews.internalFindViewById(R.id.daysUntilNextPhase));
        timeImage = ((ImageView) hasViews.internalFindViewById(R.id.timeImage));
        titleNextPhaseIn = ((TextView) hasViews.internalFindViewById(R.id.titleNextPhaseIn));
        textNextPhaseIn = ((TextView) hasViews.internalFindViewById(R.id.textNextPhaseIn));
        subTextNextPhaseIn = ((TextView) hasViews.internalFindViewById(R.id.subTextNextPhaseIn));
        init();
    }

    /**
     * Both home ids go to handlers of the base class; other items get the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            return onHomeClicked_v11();
        }
        if (i == R.id.home_menu_item) {
            return onHomeClicked();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A field changes only when its key is present; otherwise it keeps its current value, 0 before
     * any injection.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CURENT_PHASE_EXTRA)) {
                curentPhase = extras_.getInt(CURENT_PHASE_EXTRA);
            }
            if (extras_.containsKey(ALL_CARDS_COUNT_EXTRA)) {
                allCardsCount = extras_.getInt(ALL_CARDS_COUNT_EXTRA);
            }
            if (extras_.containsKey(PROGRESS_EXTRA)) {
                progress = extras_.getInt(PROGRESS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the field names, not the extra keys, and read back under those names.
        outState.putInt("curentPhase", curentPhase);
        outState.putInt("allCardsCount", allCardsCount);
        outState.putInt("progress", progress);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // Bundle.getInt yields 0 for a missing key.
        curentPhase = savedInstanceState.getInt("curentPhase");
        allCardsCount = savedInstanceState.getInt("allCardsCount");
        progress = savedInstanceState.getInt("progress");
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PhaseProgressActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PhaseProgressActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The host activity serves as context; the fragment is kept so it receives the result.
            super(fragment.getActivity(), PhaseProgressActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A fragment starts for result itself, and an Activity context uses ActivityCompat with
         * the last options. Any other context can only start plainly, so no result returns.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
         * These setters use the same keys that injectExtras_ reads.
         */
        public PhaseProgressActivity_.IntentBuilder_ curentPhase(int curentPhase) {
            return super.extra(CURENT_PHASE_EXTRA, curentPhase);
        }

        public PhaseProgressActivity_.IntentBuilder_ allCardsCount(int allCardsCount) {
            return super.extra(ALL_CARDS_COUNT_EXTRA, allCardsCount);
        }

        public PhaseProgressActivity_.IntentBuilder_ progress(int progress) {
            return super.extra(PROGRESS_EXTRA, progress);
        }

    }

}
