/*
 * Extends the rename dialog with argument injection, view lookup, a bean map and a builder. The
 * builder writes the test id under the "testId" key into the arguments bundle. onCreate copies
 * that value into testId before the parent's onCreate runs. The inflated root view is kept from
 * onCreateView until onDestroyView so that internalFindViewById can search it. onViewCreated then
 * notifies listeners registered on this fragment's notifier.
 */
package de.obviza.sync2.ui.practice.tasks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditTestNameDialog_ extends EditTestNameDialog implements HasViews, BeanHolder {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is installed as the current one only while initialising, so
        // listeners registered during setup attach to this fragment. The previous notifier is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists and after it has been destroyed.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    @SuppressWarnings("deprecation")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        this.contentView_ = contentView_;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference lets the old view hierarchy be collected, and lookups return null
        // until the next onCreateView.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are told only after the parent has loaded the entity and prefilled the field.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static EditTestNameDialog_.FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Beans are kept one per class in a plain HashMap, so a class with no bean yields null and
        // putting a second bean replaces the first.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
        }

    public static final String TEST_ID_ARG = "testId";

    private void injectFragmentArguments_() {
        Bundle args_ = this.getArguments();
        // With no arguments, or no testId key, testId keeps its current value.
        if (args_ != null) {
            if (args_.containsKey(TEST_ID_ARG)) {
                testId = args_.getString(TEST_ID_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, EditTestNameDialog> {

        @Override
        public EditTestNameDialog build() {
            // For example, builder().testId("t1").build() returns an EditTestNameDialog_ whose
            // arguments hold testId "t1". That value is copied into the field when the fragment's
            // onCreate runs.
            EditTestNameDialog_ fragment_ = new EditTestNameDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ testId(String testId) {
            args.putString(TEST_ID_ARG, testId);
            return this;
        }
    }

}
