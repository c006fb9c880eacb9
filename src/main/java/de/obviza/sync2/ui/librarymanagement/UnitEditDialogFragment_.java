/*
 * Subclass that adds argument handling and view lookup on top of the AndroidAnnotations API. Its
 * builder puts the subject and unit ids into a Bundle and attaches it as the fragment arguments.
 * onCreate copies those arguments into the parent's fields before the parent's onCreate runs. The
 * root view is kept from onCreateView until onDestroyView for id lookups, and view-change
 * listeners are notified after the parent's onViewCreated.
 */
package de.obviza.sync2.ui.librarymanagement;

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

public final class UnitEditDialogFragment_
    extends UnitEditDialogFragment
    implements BeanHolder, HasViews
{


    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this fragment is initialised, its own notifier is swapped in, and the previous one
        // is restored afterwards so the swap does not leak to other components.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so subjectId and unitId are set before any
        // later lifecycle step reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that internalFindViewById returns null after the view is destroyed.
        contentView_ = null;
    }

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String UNIT_ID_ARG = "unitId";
    public final static String SUBJECT_ID_ARG = "subjectId";
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent has looked up its views, so listeners see a complete view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_ .findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never stored through putBean.
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing Bundle or a missing key leaves the field at its current value.
        if (args_ != null) {
            if (args_.containsKey(UNIT_ID_ARG)) {
                unitId = args_.getString(UNIT_ID_ARG);
            }
            if (args_.containsKey(SUBJECT_ID_ARG)) {
                subjectId = args_.getString(SUBJECT_ID_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, UnitEditDialogFragment>
    {


        @Override
        public UnitEditDialogFragment build() {
            UnitEditDialogFragment_ fragment_ = new UnitEditDialogFragment_();
            // The ids travel as fragment arguments, so the framework restores them when it
            // recreates the fragment.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ unitId(String unitId) {
            args.putString(UNIT_ID_ARG, unitId);
            return this;
        }

        public FragmentBuilder_ subjectId(String subjectId) {
            args.putString(SUBJECT_ID_ARG, subjectId);
            return this;
        }
    }

}
