/*
 * Extends YourSubjectActivity to read the subject and the advanced-mode flag from the launch
 * intent, bind layout views to the parent's fields, route clicks and menu items to the parent's
 * handlers, and keep four fields across recreation. In onCreate, init_ registers this activity as
 * a view-change listener, injects extras and restores saved state before super.onCreate runs, so
 * the parent already sees those values. The later setContentView fires the notifier, which runs
 * onViewChanged: it assigns the views, attaches click listeners and finally calls init(). The
 * nested IntentBuilder_ writes the same extra keys that injectExtras_ reads.
 */
package de.obviza.sync2.ui.yoursubjects;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import de.obviza.sync2.db.content.entity.SubjectDTO;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class YourSubjectActivity_
    extends YourSubjectActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key for the parcelable subject, shared by IntentBuilder_.subjectDTO and injectExtras_, so
     * both sides must keep the same string.
     */
    public final static String SUBJECT_DTO_EXTRA = "subject";
    public final static String ADVANCED_MODE_EXTRA = "advancedMode";
    /**
     * Holds the listener registered in init_; every setContentView overload fires it, so view
     * binding reruns on each content change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder, keyed by class; getBean returns null for a key never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this activity's notifier current before init_ ensures
        // registerOnViewChangedListener attaches to it; the previous notifier is put back after
        // super.onCreate so later registrations go where they went before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // View fields stay null until this call triggers onViewChanged, so the parent's onCreate
        // cannot use them yet.
        setContentView(de.obviza.freeversion.beta.R.layout.sync2_activity_your_subject);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are injected before saved state is restored; the two touch different fields, so
        // neither overwrites the other.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change reruns onViewChanged, which reattaches listeners and calls init()
        // again.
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

    public static YourSubjectActivity_.IntentBuilder_ intent(Context context) {
        return new YourSubjectActivity_.IntentBuilder_(context);
    }

    public static YourSubjectActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new YourSubjectActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id absent from the layout leaves the matching field null, and the click blocks below
        // then skip it.
        mStartPracticeTopTextView = ((TextView) hasViews.internalFindViewById(de.obviza.freeversion.beta.R.id.tv_start_practice_top));
        mDueCardsCount = ((TextView) hasViews.internalFindViewById(de.obviza.freeversion.beta.R.id.tv_due_cards_number));
        mReportsTextView = ((TextView) hasViews.internalFindViewById(de.obviza.freeversion.beta.R.id.tv_reports));
        mBookImage = ((ImageView) hasViews.internalFindViewById(de.obviza.freeversion.beta.R.id.image_publisher_logo));
        mUserScoreTextView = ((TextView) hasViews.internalFindViewById(de.obviza.freeversion.beta.R.id.tv_user_score));
        mPracticeView = hasViews.internalFindViewById(de.obviza.freeversion.beta.R.id.practice);
        mActiveCardsTextView = ((TextView) hasViews.internalFindViewById(de.obviza.freeversion.beta.R.id.btn_activate_cards));
        mTestBookTextView = ((TextView) hasViews.internalFindViewById(de.obviza.freeversion.beta.R.id.btn_test_content));
        mPracticeBookTextView = ((TextView) hasViews.internalFindViewById(de.obviza.freeversion.beta.R.id.btn_start_learn));
        progress = ((ProgressBar) hasViews.internalFindViewById(de.obviza.freeversion.beta.R.id.progress));
        {
            // The reports view is looked up only to attach its click handler and is not kept in a
            // field.
            View view = hasViews.internalFindViewById(de.obviza.freeversion.beta.R.id.reports);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        YourSubjectActivity_.this.onReportClick();
                    }

                }
                );
            }
        }
        {
            View view = mActiveCardsTextView;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        YourSubjectActivity_.this.onActiveCardsClick();
                    }

                }
                );
            }
        }
        {
            View view = mTestBookTextView;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        YourSubjectActivity_.this.onTestClick();
                    }

                }
                );
            }
        }
        {
            View view = mPracticeBookTextView;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        YourSubjectActivity_.this.onPracticeClick();
                    }

                }
                );
            }
        }
        {
            View view = mPracticeView;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        YourSubjectActivity_.this.onPracticeClickTop();
                    }

                }
                );
            }
        }
        // Called last so the parent's init() can rely on every view field and listener set above.
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The action-bar up button and the custom home item go to different parent handlers, whose
        // boolean is returned as the consumed flag.
        if (itemId == android.R.id.home) {
            return onHomeClicked_v11();
        }
        if (itemId == de.obviza.freeversion.beta.R.id.home_menu_item) {
            return onHomeClicked();
        }
        // Items not matched here fall through to the parent's handling.
        return super.onOptionsItemSelected(item);
    }

    private void injectExtras_() {
        // Missing extras or a missing key leave the field at its current value, the default on a
        // first launch.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SUBJECT_DTO_EXTRA)) {
                subjectDTO = ((SubjectDTO) extras_.getParcelable(SUBJECT_DTO_EXTRA));
            }
            if (extras_.containsKey(ADVANCED_MODE_EXTRA)) {
                advancedMode = extras_.getBoolean(ADVANCED_MODE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading extras keeps subjectDTO and advancedMode in step with whatever intent is set
        // later.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match those read in restoreSavedInstanceState_.
        outState.putInt("dueCards", dueCards);
        outState.putString("unitIdFoActivation", unitIdFoActivation);
        outState.putString("unitIdFoPrepareForTest", unitIdFoPrepareForTest);
        outState.putInt("heroWords", heroWords);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // Null on a fresh start, so the fields keep their initial values.
        if (savedInstanceState == null) {
            return ;
        }
        // A missing key yields 0 for the ints and null for the strings.
        dueCards = savedInstanceState.getInt("dueCards");
        unitIdFoActivation = savedInstanceState.getString("unitIdFoActivation");
        unitIdFoPrepareForTest = savedInstanceState.getString("unitIdFoPrepareForTest");
        heroWords = savedInstanceState.getInt("heroWords");
    }

    /**
     * Fluent builder for the intent that opens this activity, launched from a Context or a support
     * Fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<YourSubjectActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, YourSubjectActivity_.class);
        }

        public IntentBuilder_(Fragment supportFragment) {
            // The fragment's activity serves as context, and the fragment is kept so a result is
            // delivered to it rather than to the activity.
            super(supportFragment.getActivity(), YourSubjectActivity_.class);
            fragmentSupport_ = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            Fragment fragmentSupport = fragmentSupport_;
            // Launch path: via the fragment if one was given, via ActivityCompat with options for
            // an Activity context, otherwise a plain start.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (context 	instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context cannot receive a result, so requestCode is ignored on
                    // this branch.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public YourSubjectActivity_.IntentBuilder_ subjectDTO(SubjectDTO subjectDTO) {
            // Stores the subject under SUBJECT_DTO_EXTRA, read back in injectExtras_ with
            // getParcelable.
            return super.extra(SUBJECT_DTO_EXTRA, subjectDTO);
        }

        public YourSubjectActivity_.IntentBuilder_ advancedMode(boolean advancedMode) {
            return super.extra(ADVANCED_MODE_EXTRA, advancedMode);
        }

    }

}
