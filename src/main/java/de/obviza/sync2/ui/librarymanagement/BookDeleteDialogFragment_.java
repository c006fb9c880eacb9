/*
 * Subclass of BookDeleteDialogFragment that wires argument injection and view lookup around the
 * fragment lifecycle. In onCreate it installs its own OnViewChangedNotifier and copies the
 * "subjectId" argument into the inherited subjectId field. It then calls the base onCreate and
 * puts the earlier notifier back. onCreateView keeps the returned root so internalFindViewById can
 * search it until onDestroyView drops it. builder() yields fragments whose arguments Bundle
 * already holds subjectId for that injection to read.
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

public final class BookDeleteDialogFragment_
    extends BookDeleteDialogFragment
    implements BeanHolder, HasViews
{

    public final static String SUBJECT_ID_ARG = "subjectId";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns whichever notifier was active before; it is restored once
        // super.onCreate has finished.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injecting first means the base onCreate already sees subjectId taken from the arguments.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root to search, so every lookup
        // yields null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root makes later lookups return null and stops the fragment from holding
        // the destroyed view tree.
        this.contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base class has the view, so anything listening on this notifier can now
        // look views up through internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BookDeleteDialogFragment_.FragmentBuilder_ builder() {
        return new BookDeleteDialogFragment_.FragmentBuilder_();
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // The cast is unchecked; a class that was never put returns null.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments or no subjectId key, subjectId keeps its current value.
        if (args_ != null) {
            if (args_.containsKey(SUBJECT_ID_ARG)) {
                subjectId = args_.getString(SUBJECT_ID_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<BookDeleteDialogFragment_.FragmentBuilder_, BookDeleteDialogFragment>
    {


        @Override
        public BookDeleteDialogFragment build() {
            // Builds the subclass so the argument injection runs, and hands it the Bundle filled
            // by subjectId(...).
            BookDeleteDialogFragment_ fragment_ = new BookDeleteDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public BookDeleteDialogFragment_.FragmentBuilder_ subjectId(String subjectId) {
            // The literal matches SUBJECT_ID_ARG, the key the injection reads back.
            args.putString("subjectId", subjectId);
            return this;
        }

    }

}
