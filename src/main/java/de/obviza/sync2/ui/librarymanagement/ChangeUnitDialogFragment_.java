/*
 * Extends ChangeUnitDialogFragment with argument and view wiring. The builder stores the subject
 * id under "subjectId". onCreate registers this fragment as a listener on its own notifier and
 * copies the id into subjectId, both before the parent's onCreate loads the DAO. The parent's root
 * view is kept from onCreateView for internalFindViewById. onViewCreated fires the notifier so
 * onViewChanged can bind the back button to onBackClicked.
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

public final class ChangeUnitDialogFragment_
        extends ChangeUnitDialogFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * Key written by FragmentBuilder_.subjectId and read by injectFragmentArguments_; the two must
   * match.
   */
  public final static String SUBJECT_ID_ARG = "subjectId";

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;
  /**
   * Bean store keyed by class; putBean for an existing class replaces the old bean, and getBean
   * for an unknown class returns null.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static notifier is swapped so the listener registration inside init_ goes to this
    // fragment's notifier. The previous notifier is put back after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
        .replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public static ChangeUnitDialogFragment_.FragmentBuilder_ builder() {
    return new ChangeUnitDialogFragment_.FragmentBuilder_();
  }

  @Override
  public <T extends Object> T getBean(Class<T> beanType) {
    return ((T) beans_.get(beanType));
  }

  @Override
  public <T extends Object> void putBean(Class<T> beanType, T bean) {
    beans_.put(beanType, bean);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // No view exists before onCreateView or after onDestroyView, so lookups return null then.
    if (contentView_ == null) {
      return null;
    }
    return ((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return contentView_ = super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping the reference keeps the fragment from holding the destroyed hierarchy.
    // internalFindViewById returns null until a new view is created.
    contentView_ = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Called after super so the view exists; each new view triggers onViewChanged again.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A layout without backButton gets no back handler attached.
    View view = hasViews.internalFindViewById(R.id.backButton);
    if (view != null) {
      view.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          onBackClicked(view);
        }
      });
    }
  }

  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    if (args_ != null) {
      if (args_.containsKey(SUBJECT_ID_ARG)) {
        // Only a present key overwrites the field; otherwise subjectId stays null and the unit
        // query receives null.
        subjectId = args_.getString(SUBJECT_ID_ARG);
      }
    }
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<ChangeUnitDialogFragment_.FragmentBuilder_, ChangeUnitDialogFragment> {

    @Override
    public ChangeUnitDialogFragment build() {
      ChangeUnitDialogFragment_ fragment_ = new ChangeUnitDialogFragment_();
      // Creates the concrete subclass so argument injection runs, and attaches the Bundle filled
      // by subjectId(...).
      fragment_.setArguments(args);
      return fragment_;
    }

    public ChangeUnitDialogFragment_.FragmentBuilder_ subjectId(String subjectId) {
      args.putString(SUBJECT_ID_ARG, subjectId);
      return this;
    }
  }
}
