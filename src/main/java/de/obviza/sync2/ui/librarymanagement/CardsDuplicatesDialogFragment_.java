/*
 * Subclass of CardsDuplicatesDialogFragment that carries countsOfDuplicates as a fragment argument
 * and copies it into the parent's field before the dialog is built. It also keeps the content view
 * for id lookups, passes the view-created event to an OnViewChangedNotifier, and holds a map of
 * beans keyed by class. The nested FragmentBuilder_ creates the instance and attaches the
 * arguments; newInstance in the parent goes through it.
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

public final class CardsDuplicatesDialogFragment_
    extends CardsDuplicatesDialogFragment
    implements HasViews, BeanHolder
{

    public final static String COUNTS_OF_DUPLICATES_ARG = "countsOfDuplicates";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The local notifier is active only during init_, and the previous one is restored
        // afterwards. Copying the argument before super.onCreate makes the count available when
        // onCreateDialog builds the message.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T
        extends View >T internalFindViewById(int id) {
        // Returns null when no content view is stored, before onCreateView or after onDestroyView.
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
        // Dropping the reference makes later lookups return null instead of touching a destroyed
        // view.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies listeners registered on this fragment's notifier that the view now exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static de.obviza.sync2.ui.librarymanagement.CardsDuplicatesDialogFragment_ .FragmentBuilder_ builder() {
        return new de.obviza.sync2.ui.librarymanagement.CardsDuplicatesDialogFragment_ .FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put; a later put for the same class replaces the
        // earlier bean.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // The count is copied only when its key is present; without it the field stays 0, and the
        // dialog then shows the plural form for 0. Android restores fragment arguments on
        // recreation, so the count survives a restart.
        if (args_!= null) {
            if (args_.containsKey("countsOfDuplicates")) {
                countsOfDuplicates = args_.getLong("countsOfDuplicates");
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<de.obviza.sync2.ui.librarymanagement.CardsDuplicatesDialogFragment_ .FragmentBuilder_ , de.obviza.sync2.ui.librarymanagement.CardsDuplicatesDialogFragment >
    {


        public de.obviza.sync2.ui.librarymanagement.CardsDuplicatesDialogFragment_ .FragmentBuilder_ countsOfDuplicates(long countsOfDuplicates) {
            args.putLong("countsOfDuplicates", countsOfDuplicates);
            return this;
        }

        @Override
        public de.obviza.sync2.ui.librarymanagement.CardsDuplicatesDialogFragment build() {
            de.obviza.sync2.ui.librarymanagement.CardsDuplicatesDialogFragment_ fragment_ = new de.obviza.sync2.ui.librarymanagement.CardsDuplicatesDialogFragment_ ();
            // Attaching the Bundle to the new fragment is what lets injectFragmentArguments_ read
            // the count during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
