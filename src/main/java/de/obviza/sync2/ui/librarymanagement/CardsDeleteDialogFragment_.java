/*
 * Subclass of CardsDeleteDialogFragment that carries subjectId and size as fragment arguments and
 * copies them into the parent's fields before the dialog is built. It also keeps the content view
 * for id lookups, passes the view-created event to an OnViewChangedNotifier, and holds a map of
 * beans keyed by class. The nested FragmentBuilder_ is how an instance with arguments is made;
 * newInstance in the parent uses it.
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

public final class CardsDeleteDialogFragment_
    extends CardsDeleteDialogFragment
    implements HasViews, BeanHolder
{

    public final static String SIZE_ARG = "size";
    public final static String SUBJECT_ID_ARG = "subjectId";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is installed only while init_ runs, then the earlier one is
        // restored. init_ runs before super.onCreate, so the fields already hold the argument
        // values when onCreateDialog reads them.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T
        extends View >T internalFindViewById(int id) {
        // Returns null while no content view is stored, that is, before onCreateView or after
        // onDestroyView.
        return ((T) contentView_ == null?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that lookups after the view is gone return null instead of reaching into a
        // destroyed view.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners registered on this fragment's notifier are told once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static de.obviza.sync2.ui.librarymanagement.CardsDeleteDialogFragment_ .FragmentBuilder_ builder() {
        return new de.obviza.sync2.ui.librarymanagement.CardsDeleteDialogFragment_ .FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put; putting a second bean for the same class
        // replaces the first.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys that are present are copied: a missing size leaves 0 and a missing subjectId
        // leaves null. Android keeps fragment arguments across recreation, so the same values are
        // copied again after a restart.
        if (args_!= null) {
            if (args_.containsKey("subjectId")) {
                subjectId = args_.getString("subjectId");
            }
            if (args_.containsKey("size")) {
                size = args_.getInt("size");
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<de.obviza.sync2.ui.librarymanagement.CardsDeleteDialogFragment_ .FragmentBuilder_ , de.obviza.sync2.ui.librarymanagement.CardsDeleteDialogFragment >
    {


        public de.obviza.sync2.ui.librarymanagement.CardsDeleteDialogFragment_ .FragmentBuilder_ subjectId(String subjectId) {
            args.putString("subjectId", subjectId);
            return this;
        }

        public de.obviza.sync2.ui.librarymanagement.CardsDeleteDialogFragment_ .FragmentBuilder_ size(int size) {
            args.putInt("size", size);
            return this;
        }

        @Override
        public de.obviza.sync2.ui.librarymanagement.CardsDeleteDialogFragment build() {
            de.obviza.sync2.ui.librarymanagement.CardsDeleteDialogFragment_ fragment_ = new de.obviza.sync2.ui.librarymanagement.CardsDeleteDialogFragment_ ();
            // Attaching the collected Bundle to the new fragment is what lets
            // injectFragmentArguments_ find the values in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
