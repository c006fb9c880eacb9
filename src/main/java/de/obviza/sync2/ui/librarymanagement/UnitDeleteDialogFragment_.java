/*
 * Subclass created by UnitDeleteDialogFragment.newInstance that carries the unit IDs through the
 * fragment arguments, using the androidannotations fragment builder. The builder writes unitId and
 * defaultUnitId as strings under fixed keys. onCreate copies them into the inherited fields before
 * the parent's onCreate fetches its DAOs, so deleteUnit later works on the right unit. The class
 * also tracks the content view between onCreateView and onDestroyView, and keeps a class-keyed
 * bean map.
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

public final class UnitDeleteDialogFragment_
        extends UnitDeleteDialogFragment
        implements BeanHolder, HasViews
{

    public static final String DEFAULT_UNIT_ID_ARG = "defaultUnitId";
    public static final String UNIT_ID_ARG = "unitId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap brackets argument injection and the parent's onCreate, restoring the
        // previous notifier afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null whenever no content view is held, for example before onCreateView or after
        // onDestroyView.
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

    @SuppressWarnings("unchecked")
    public < T extends Object > T getBean(Class<T> clazz) {
        // Unchecked cast: returns null for a class that was never put.
        return ((T) beans_.get(clazz));
    }

    public < T extends Object > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    private void injectFragmentArguments_() {
        Bundle args = this.getArguments();
        if (args!= null) {
            // Each field is set only when its key is present, so a missing key leaves it null; the
            // keys must match the ones the builder writes.
            if (args.containsKey(UNIT_ID_ARG)) {
                unitId = ((String) args.getString(UNIT_ID_ARG));
            }
            if (args.containsKey(DEFAULT_UNIT_ID_ARG)) {
                defaultUnitId = ((String) args.getString(DEFAULT_UNIT_ID_ARG));
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, UnitDeleteDialogFragment>
    {


        @Override
        public UnitDeleteDialogFragment build() {
            UnitDeleteDialogFragment_ fragment_ = new UnitDeleteDialogFragment_();
            // The builder's accumulated arguments become the fragment's arguments, which are read
            // back in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ unitId(String unitId) {
            args.putString(UNIT_ID_ARG, unitId);
            return this;
        }

        public FragmentBuilder_ defaultUnitId(String defaultUnitId) {
            args.putString(DEFAULT_UNIT_ID_ARG, defaultUnitId);
            return this;
        }

    }

}
