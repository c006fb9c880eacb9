/*
 * Holds typed references to the select subject layout: an add button, a RecyclerView, a progress
 * bar and a share button, under a ConstraintLayout root. Each inflate overload inflates
 * R.layout.fragment_select_subject, attaches it by hand when asked, and passes the root to bind.
 * bind resolves the four views by id in order and throws a NullPointerException naming the first
 * one absent. The holder keeps those references for as long as the caller keeps it.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class FragmentSelectSubjectBinding implements ViewBinding {
  /**
   * Set from bind's cast to ConstraintLayout; a root of another type fails there with a
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAddSubject;

  @NonNull
  public final RecyclerView listSubjects;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button shareCardsButton;

  /**
   * Private and unchecked; non-null fields are guaranteed only because bind calls it after every
   * lookup succeeds.
   */
  private FragmentSelectSubjectBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAddSubject, @NonNull RecyclerView listSubjects,
      @NonNull ProgressBar progress, @NonNull Button shareCardsButton) {
    this.rootView = rootView;
    this.btnAddSubject = btnAddSubject;
    this.listSubjects = listSubjects;
    this.progress = progress;
    this.shareCardsButton = shareCardsButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectSubjectBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the root's layout_ attributes are not applied and the root
    // is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectSubjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; parent only supplies layout params. attachToParent
    // true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_select_subject, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectSubjectBinding bind(@NonNull View rootView) {
    // Each lookup records its id, so a missing view can be named in the exception.
    int id;
    // A null lookup breaks to the throw below. Lookups search rootView's descendants, not rootView
    // itself. For example, if btn_add_subject and list_subjects resolve but progress does not, id
    // holds R.id.progress and shareCardsButton is never looked up.
    missingId: {
      id = R.id.btn_add_subject;
      Button btnAddSubject = ViewBindings.findChildViewById(rootView, id);
      if (btnAddSubject == null) {
        break missingId;
      }

      id = R.id.list_subjects;
      RecyclerView listSubjects = ViewBindings.findChildViewById(rootView, id);
      if (listSubjects == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Unlike the snake_case ids above, this id is already camel case, so the field name matches
      // it exactly.
      id = R.id.shareCardsButton;
      Button shareCardsButton = ViewBindings.findChildViewById(rootView, id);
      if (shareCardsButton == null) {
        break missingId;
      }

      return new FragmentSelectSubjectBinding((ConstraintLayout) rootView, btnAddSubject,
          listSubjects, progress, shareCardsButton);
    }
    // id still holds the value set just before the failed lookup; getResourceName turns it into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
