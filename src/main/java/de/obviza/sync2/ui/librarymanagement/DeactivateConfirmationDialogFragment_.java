/*
 * Extends DeactivateConfirmationDialogFragment with argument handling. The builder stores the card
 * count as a Serializable under "cardsCount", and onCreate copies it back into cardsCount before
 * the parent runs, so onCreateDialog sees it. Unlike the other two dialog subclasses, this one
 * does not register as a view-change listener and binds no back button. The notifier swap and view
 * tracking still follow the same onCreate, onCreateView, onViewCreated order.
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

public final class DeactivateConfirmationDialogFragment_
        extends DeactivateConfirmationDialogFragment
        implements BeanHolder, HasViews
{

    /**
     * Key shared by FragmentBuilder_.cardsCount and injectFragmentArguments_.
     */
    public final static String CARDS_COUNT_ARG = "cardsCount";

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed bean store; a repeated putBean replaces the earlier bean, and a missing class
     * yields null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public <T extends Object> T getBean(Class<T> beanType) {
        return ((T) beans_ .get(beanType));
    }

    @Override
    public <T extends Object> void putBean(Class<T> beanType, T bean) {
        beans_ .put(beanType, bean);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null whenever no content view is held.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_ .findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds its content in onCreateDialog and does not override onCreateView, so
        // whatever super returns is kept unchanged.
        return contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is installed statically while init_ and the parent's onCreate run, then the
        // previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static DeactivateConfirmationDialogFragment_.FragmentBuilder_ builder() {
        return new DeactivateConfirmationDialogFragment_.FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        // Only argument injection happens here; no listener is registered.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(CARDS_COUNT_ARG)) {
                // The value was stored with putSerializable, so it is read back with
                // getSerializable and cast. A missing key leaves cardsCount null.
                cardsCount = ((Integer) args.getSerializable(CARDS_COUNT_ARG));
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<DeactivateConfirmationDialogFragment_.FragmentBuilder_, DeactivateConfirmationDialogFragment>
    {


        @Override
        public DeactivateConfirmationDialogFragment build() {
            DeactivateConfirmationDialogFragment_ fragment_ = new DeactivateConfirmationDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public DeactivateConfirmationDialogFragment_.FragmentBuilder_ cardsCount(Integer cardsCount) {
            // An Integer is Serializable, which is why it can be stored with putSerializable.
            args.putSerializable(CARDS_COUNT_ARG, cardsCount);
            return this;
        }

    }

}
