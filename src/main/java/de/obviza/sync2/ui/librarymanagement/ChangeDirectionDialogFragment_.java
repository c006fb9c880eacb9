/*
 * Subclass that fills ChangeDirectionDialogFragment from its fragment arguments. Its builder
 * stores subjectId and existNotSwappable in the arguments, and onCreate copies them back into the
 * parent's fields before the parent's onCreate runs. It also keeps the created content view for
 * lookups by id, and a bean map keyed by class.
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

public final class ChangeDirectionDialogFragment_
    extends ChangeDirectionDialogFragment
    implements BeanHolder, HasViews
{
    /**
     * Argument keys; the builder and injectFragmentArguments_ use the same literal strings.
     */
    public static final String EXIST_NOT_SWAPPABLE_ARG = "existNotSwappable";
    public static final String SUBJECT_ID_ARG = "subjectId";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is installed for the duration of init_ and the parent onCreate,
        // then the previous one is put back; the arguments are injected first, so the parent's
        // fields hold them by then.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, while no content view is held.
        if (contentView_== null) {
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
        // Dropping the reference makes internalFindViewById return null instead of searching a
        // destroyed view.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies listeners registered on this fragment's notifier once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ChangeDirectionDialogFragment_ .FragmentBuilder_ builder() {
        return new ChangeDirectionDialogFragment_ .FragmentBuilder_();
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T> T getBean(Class<T> beanClass) {
        // Unchecked cast: a class never put gives null, and the caller's type must match what was
        // stored.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Keys missing from the arguments leave a field at its current value; existNotSwappable is
        // read back as the Serializable Boolean the builder stored.
        if (args_!= null) {
            if (args_.containsKey("subjectId")) {
                subjectId = args_.getString("subjectId");
            }
            if (args_.containsKey("existNotSwappable")) {
                existNotSwappable = ((Boolean) args_.getSerializable("existNotSwappable"));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ChangeDirectionDialogFragment_ .FragmentBuilder_, ChangeDirectionDialogFragment>
    {


        @Override
        public ChangeDirectionDialogFragment build() {
            ChangeDirectionDialogFragment_ fragment_ = new ChangeDirectionDialogFragment_();
            // The arguments are attached before the fragment is returned, so they are in place
            // when onCreate injects them.
            fragment_.setArguments(args);
            return fragment_;
        }

        public ChangeDirectionDialogFragment_ .FragmentBuilder_ subjectId(String subjectId) {
            args.putString("subjectId", subjectId);
            return this;
        }

        public ChangeDirectionDialogFragment_ .FragmentBuilder_ existNotSwappable(Boolean existNotSwappable) {
            args.putSerializable("existNotSwappable", existNotSwappable);
            return this;
        }

    }

}
