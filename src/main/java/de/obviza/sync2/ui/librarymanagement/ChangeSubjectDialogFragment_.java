/*
 * Extends ChangeSubjectDialogFragment with the argument and view wiring its parent depends on. The
 * builder stores the subject id in the arguments Bundle. onCreate registers this fragment as a
 * listener on its own notifier and copies the id back into mSubjId, both before the parent's
 * onCreate runs. onCreateView keeps the parent's root view so internalFindViewById can search it.
 * onViewCreated then fires the notifier, which calls onViewChanged to attach the back-button
 * handler, and the kept view is cleared in onDestroyView.
 */
package de.obviza.sync2.ui.librarymanagement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.obviza.freeversion.beta.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChangeSubjectDialogFragment_
        extends ChangeSubjectDialogFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by the builder's mSubjId method and injectFragmentArguments_; both sides
     * must use this same string.
     */
    public final static String M_SUBJ_ID_ARG = "mSubjId";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Per-fragment store for getBean and putBean, keyed by class. A second putBean for the same
     * class replaces the first bean, and an unknown class yields null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in statically so that registerOnViewChangedListener inside init_
        // lands on this fragment's notifier. The previous notifier is restored once onCreate
        // finishes.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ChangeSubjectDialogFragment_.FragmentBuilder_ builder() {
        return new ChangeSubjectDialogFragment_.FragmentBuilder_();
    }

    @Override
    public <T >T getBean(Class<T> beanType) {
        return ((T) beans_ .get(beanType));
    }

    @Override
    public <T >void putBean(Class<T> beanType, T bean) {
        beans_ .put(beanType, bean);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // Returns null before onCreateView and after onDestroyView, so callers must check for
        // null, as onViewChanged does.
        return ((T) contentView_ .findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the parent's inflated root so view lookups search this dialog's layout.
        return contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the hierarchy exists. It triggers onViewChanged once for each
        // created view, so the back button is bound again whenever the view is re-created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout has no backButton, the lookup returns null and no back handler is
        // attached.
        View view = hasViews.internalFindViewById(R.id.backButton);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onBackClicked(view);
                }

            }
            );
        }
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            // The field is only overwritten when the key is present; a missing argument leaves
            // mSubjId null.
            if (args.containsKey(M_SUBJ_ID_ARG)) {
                mSubjId = args.getString(M_SUBJ_ID_ARG);
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<ChangeSubjectDialogFragment_.FragmentBuilder_, ChangeSubjectDialogFragment>
    {


        @Override
        public ChangeSubjectDialogFragment build() {
            ChangeSubjectDialogFragment_ fragment_ = new ChangeSubjectDialogFragment_();
            // args is the Bundle filled by mSubjId(...). Creating the concrete subclass ensures
            // the argument injection and back-button wiring above take effect.
            fragment_.setArguments(args);
            return fragment_;
        }

        public ChangeSubjectDialogFragment_.FragmentBuilder_ mSubjId(String mSubjId) {
            args.putString(M_SUBJ_ID_ARG, mSubjId);
            return this;
        }

    }

}
