/*
 * Subclass that every ReactivateConfirmationDialogFragment.newInstance call creates, carrying the
 * argument plumbing of the androidannotations library. Its builder writes the card count into the
 * argument bundle under CARDS_COUNT_ARG. onCreate copies that value into the inherited cardsCount
 * field before the parent's onCreate runs, so onCreateDialog finds it set. The class also keeps
 * the content view between onCreateView and onDestroyView for view lookups, and holds a
 * class-keyed bean map.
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

public final class ReactivateConfirmationDialogFragment_
        extends ReactivateConfirmationDialogFragment
        implements BeanHolder, HasViews
{

    public static final String CARDS_COUNT_ARG = "cardsCount";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier while the arguments are injected and the parent
        // initialises, then restores whichever notifier was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no content view is held.
        return ((contentView_ == null)? null :contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners on this fragment's notifier are told only after the parent has handled the new
        // view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    /**
     * Unchecked cast: returns null for a class that was never put, and otherwise whatever was
     * stored under that class.
     */
    @SuppressWarnings("unchecked")
    public < T extends Object > T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public < T extends Object > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    private void injectFragmentArguments_() {
        Bundle args = this.getArguments();
        if (args!= null) {
            // A missing key leaves cardsCount null rather than zero.
            if (args.containsKey(CARDS_COUNT_ARG)) {
                cardsCount = ((Integer) args.getSerializable(CARDS_COUNT_ARG));
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, ReactivateConfirmationDialogFragment>
    {


        @Override
        public ReactivateConfirmationDialogFragment build() {
            ReactivateConfirmationDialogFragment_ fragment_ = new ReactivateConfirmationDialogFragment_();
            // The builder's accumulated arguments become the fragment's arguments, which are read
            // back in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ cardsCount(Integer cardsCount) {
            // Stored as Serializable, matching the getSerializable read in
            // injectFragmentArguments_.
            args.putSerializable(CARDS_COUNT_ARG, cardsCount);
            return this;
        }

    }

}
