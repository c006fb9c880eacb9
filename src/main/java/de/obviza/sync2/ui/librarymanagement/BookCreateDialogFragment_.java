/*
 * Subclass that the factory methods of BookCreateDialogFragment build. Its builder stores the
 * subject id and language pair as fragment arguments. onCreate copies those, plus any saved dialog
 * state, into the parent's package-private fields before the parent's onCreate reads them. On save
 * it writes the parent's title, languages and selection flags under fixed keys. It keeps the
 * inflated root view for id lookups until the view is destroyed.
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

public final class BookCreateDialogFragment_ extends BookCreateDialogFragment implements HasViews, BeanHolder {

    /**
     * Argument keys used both by the builder's setters and by injectFragmentArguments_.
     */
    public static final String M_SUBJECT_ID_ARG = "mSubjectId";
    public static final String M_PRIMARY_LANG_ARG = "mPrimaryLang";
    public static final String M_SECONDARY_LANG_ARG = "mSecondaryLang";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // init_ runs before super.onCreate, so mSubjectId and the restored title are already set
        // when the parent decides whether to load from the database. The notifier is swapped only
        // for this call and then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lookups return null until a new view is created.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Keys missing from the arguments leave the fields null. For example, the no-argument
        // newInstance leaves all three unset.
        if (args_!= null) {
            if (args_.containsKey(M_SUBJECT_ID_ARG)) {
                mSubjectId = ((String) args_.getString(M_SUBJECT_ID_ARG));
            }
            if (args_.containsKey(M_PRIMARY_LANG_ARG)) {
                mPrimaryLang = ((String) args_.getString(M_PRIMARY_LANG_ARG));
            }
            if (args_.containsKey(M_SECONDARY_LANG_ARG)) {
                mSecondaryLang = ((String) args_.getString(M_SECONDARY_LANG_ARG));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // super runs first because the parent's override copies the current views into these
        // fields.
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putString("primaryLang", primaryLang);
        outState.putBoolean("isPrimaryLangSelected", isPrimaryLangSelected);
        outState.putString("secondaryLang", secondaryLang);
        outState.putBoolean("isSecondaryLangSelected", isSecondaryLangSelected);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A fresh start keeps the field defaults. Missing boolean keys read as false.
        if (savedInstanceState == null) {
            return ;
        }
        title = ((String) savedInstanceState.getString("title"));
        primaryLang = ((String) savedInstanceState.getString("primaryLang"));
        isPrimaryLangSelected = savedInstanceState.getBoolean("isPrimaryLangSelected");
        secondaryLang = ((String) savedInstanceState.getString("secondaryLang"));
        isSecondaryLangSelected = savedInstanceState.getBoolean("isSecondaryLangSelected");
    }

    @SuppressWarnings("unchecked")
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, BookCreateDialogFragment>
    {


        @Override
        public BookCreateDialogFragment build() {
            // The same args bundle goes to the fragment, so every setter called before build shows
            // up in getArguments().
            BookCreateDialogFragment_ fragment_ = new BookCreateDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public BookCreateDialogFragment_.FragmentBuilder_ mSubjectId(String mSubjectId) {
            args.putString(M_SUBJECT_ID_ARG, mSubjectId);
            return this;
        }

        public BookCreateDialogFragment_.FragmentBuilder_ mPrimaryLang(String mPrimaryLang) {
            args.putString(M_PRIMARY_LANG_ARG, mPrimaryLang);
            return this;
        }

        public BookCreateDialogFragment_.FragmentBuilder_ mSecondaryLang(String mSecondaryLang) {
            args.putString(M_SECONDARY_LANG_ARG, mSecondaryLang);
            return this;
        }

    }

}
