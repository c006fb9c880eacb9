/*
 * Subclass of YourSubjectsFragment that binds its views, saved state and beans. onCreate installs
 * this fragment's own notifier while init_ registers it as listener and restores hintWasShown.
 * onCreateView inflates sync2_your_subjects_list when the superclass returns no view.
 * onViewCreated fires the notifier, whose onViewChanged looks up the view fields by id and then
 * calls init. onDestroyView clears those fields, and FragmentBuilder_ creates instances with their
 * arguments.
 */
package de.obviza.sync2.ui.yoursubjects;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;

import de.obviza.freeversion.beta.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class YourSubjectsFragment_
    extends YourSubjectsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds listeners registered during onCreate and calls them once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Beans keyed by class; getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier makes the registration in init_ attach to this instance;
        // the previous one is restored afterwards so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups then return null instead of
        // failing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.sync2_your_subjects_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the view references lets the fragment hold no views between onDestroyView and
        // the next onCreateView.
        super.onDestroyView();
        contentView_ = null;
        mListView = null;
        mProgress = null;
        mEmptyView = null;
        monsterAnimation = null;
        mPremiumTrialView = null;
        mPremiumStatus = null;
        closePremiumTrialButton = null;
        premiumText = null;
        mSwipeRefresh = null;
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged(this), which resolves the fields through internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Object> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T extends Object> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mListView = ((RecyclerView) hasViews.internalFindViewById(R.id.list));
        mProgress = ((View) hasViews.internalFindViewById(R.id.progress));
        mEmptyView = ((View) hasViews.internalFindViewById(R.id.empty));
        monsterAnimation = ((LottieAnimationView) hasViews.internalFindViewById(R.id.monsterAnimation));
        mPremiumTrialView = ((View) hasViews.internalFindViewById(R.id.premiumTrialView));
        mPremiumStatus = ((TextView) hasViews.internalFindViewById(R.id.premiumStatus));
        closePremiumTrialButton = ((ImageView) hasViews.internalFindViewById(R.id.closePremiumTrialButton));
        premiumText = ((TextView) hasViews.internalFindViewById(R.id.premiumText));
        mSwipeRefresh = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swiperefresh));
        // Runs only after every view field has been assigned; an id absent from the layout leaves
        // its field null.
        init();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that restoreSavedInstanceState_ reads back.
        outState.putBoolean("hintWasShown", hintWasShown);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restoreSavedInstanceState_(savedInstanceState);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // Null on a fresh creation, so hintWasShown keeps its default.
        if (savedInstanceState == null) {
            return ;
        }
        hintWasShown = savedInstanceState.getBoolean("hintWasShown");
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, YourSubjectsFragment>
    {


        @Override
        public YourSubjectsFragment build() {
            // Builds this subclass rather than the base fragment, so the binding above takes
            // place.
            YourSubjectsFragment_ fragment_ = new YourSubjectsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
