/*
 * Builds UnitListActivity with the AndroidAnnotations helpers: it reads the intent extras,
 * restores saved selection state, looks up its views and wires the Next button. In onCreate it
 * makes its own OnViewChangedNotifier current, registers itself, injects extras and restores
 * state, and only then runs the parent's onCreate. Setting the content view then fires
 * onViewChanged, which binds the view fields and calls init(). As a result, init() always sees
 * both the extras and the bound views. The static intent() methods return an IntentBuilder_ that
 * writes extras under the same keys injectExtras_ reads.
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import de.obviza.freeversion.beta.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UnitListActivity_
    extends UnitListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_ (writer) and injectExtras_ (reader); changing one side
     * alone breaks the hand-off.
     */
    public final static String IS_TEST_EXTRA = "start_for_test";
    public final static String SUBJECT_ID_EXTRA = "subject_id";
    public final static String IS_RELENTLESS_EXTRA = "relentless";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity bean store behind getBean/putBean, keyed by class, so there is at most one bean
     * per class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle bundle) {
        // replaceNotifier makes this activity's notifier current, so the registration inside init_
        // attaches to it; the previous notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate, and the override below notifies listeners, so this triggers
        // onViewChanged and thus init().
        setContentView(R.layout.sync2_units_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides T, so a mismatched view type fails with
        // ClassCastException at the assignment.
        return ((T) findViewById(id));
    }

    /**
     * The listener must be registered before any setContentView so the notification reaches it.
     * Extras and saved state are filled in first so parent code sees them.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant rebinds the view fields and reruns init() after the new
        // content is in place.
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

    public static UnitListActivity_.IntentBuilder_ intent(Context context) {
        return new UnitListActivity_.IntentBuilder_(context);
    }

    public static UnitListActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new UnitListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when no bean of that class was put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // internalFindViewById yields null for ids missing from the layout, so these fields may be
        // null; only nextButton is checked before use.
        listView = hasViews.internalFindViewById(R.id.list);
        emptyTextView = hasViews.internalFindViewById(R.id.empty);
        nextButton = hasViews.internalFindViewById(R.id.next);
        numberOfCards = hasViews.internalFindViewById(R.id.inactive_text_view);
        if (nextButton!= null) {
            nextButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UnitListActivity_.this.onNext();
                }

            }
            );
        }
        // Runs last, once every view field is assigned; it runs again on each later
        // setContentView.
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // android.R.id.home is the action bar's up button, handled separately from the app's own
        // home_menu_item; other items go to the parent.
        if (itemId == android.R.id.home) {
            return this.onHomeClicked_v11();
        }
        if (itemId == R.id.home_menu_item) {
            return this.onHomeClicked();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only keys present in the extras overwrite their fields, so an absent key keeps the field's
     * current value; getExtras is null for an intent without extras.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SUBJECT_ID_EXTRA)) {
                subjectId = extras_.getString(SUBJECT_ID_EXTRA);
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
        super.setIntent(newIntent);
        // Keeps subjectId, isTest and isRelentless in step with a replacing intent, but init() is
        // not rerun here.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // selectedUnits is stored as a Serializable and read back as a HashSet, so it must hold a
        // HashSet<String> (or null).
        bundle.putSerializable("selectedUnits", selectedUnits);
        bundle.putBoolean("hintWasShown", hintWasShown);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // Null on a fresh start, leaving the fields at their defaults.
        if (savedInstanceState == null) {
            return ;
        }
        selectedUnits = ((HashSet<String> ) savedInstanceState.getSerializable("selectedUnits"));
        hintWasShown = savedInstanceState.getBoolean("hintWasShown");
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<UnitListActivity_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; it makes startForResult deliver the result to that
         * fragment.
         */
        private Fragment fragment = null;

        public IntentBuilder_(Context context) {
            super(context, UnitListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from the fragment's activity, so the fragment should be attached
            // when the builder is created.
            super(fragment.getActivity(), UnitListActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of choice: a fragment start sends the result to the fragment, an Activity
            // context uses the stored options, and any other context falls back to a plain start
            // where the request code is dropped and no result returns.
            if (fragment!= null) {
                fragment.startActivityForResult(intent, requestCode);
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
         * Set subjectId extra
         */
        public UnitListActivity_.IntentBuilder_ subjectId(String stringId) {
            return ((UnitListActivity_.IntentBuilder_) super.extra(SUBJECT_ID_EXTRA, stringId));
        }

        /**
         * Set isTest extra
         */
        public UnitListActivity_.IntentBuilder_ isTest(boolean isTest) {
            return ((UnitListActivity_.IntentBuilder_) super.extra(IS_TEST_EXTRA, isTest));
        }

        /**
         * Set isRelentless extra
         */
        public UnitListActivity_.IntentBuilder_ isRelentless(boolean isRelentless) {
            return ((UnitListActivity_.IntentBuilder_) super.extra(IS_RELENTLESS_EXTRA, isRelentless));
        }

    }

}
