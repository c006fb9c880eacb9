/*
 * Subclass that reads the card id from the fragment arguments and supports view lookup through the
 * AndroidAnnotations API. builder stores the id in a Bundle under CARD_ID_ARG, and build attaches
 * that Bundle to a new instance as its arguments. onCreate copies the id into the parent's field
 * before calling the parent, while its own notifier is temporarily installed. The root view is
 * kept between onCreateView and onDestroyView so internalFindViewById can search it.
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

public final class UnsupportedContentDialogFragment_
    extends UnsupportedContentDialogFragment
    implements BeanHolder, HasViews
{


    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is put back after setup, so the swap stays limited to this
        // fragment's initialisation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injecting before super.onCreate makes cardId available to every later lifecycle step.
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
        // After this, lookups return null instead of searching a destroyed view.
        contentView_ = null;
    }

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String CARD_ID_ARG = "cardId";
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are notified only after the parent's view setup has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view to search, so the lookup
        // yields null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_ .findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Without this key, cardId stays null.
            if (args_.containsKey(CARD_ID_ARG)) {
                cardId = args_.getString(CARD_ID_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, UnsupportedContentDialogFragment>
    {


        @Override
        public UnsupportedContentDialogFragment build() {
            UnsupportedContentDialogFragment_ fragment_ = new UnsupportedContentDialogFragment_();
            // Stored as arguments, the id survives the framework recreating the fragment.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ cardId(String cardId) {
            // A null id is stored as well, so the key exists but cardId becomes null.
            args.putString(CARD_ID_ARG, cardId);
            return this;
        }
    }

}
