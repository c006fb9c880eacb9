/*
 * Binds the sync2_library_manager_change_subject layout, rooted at a ConstraintLayout, and exposes
 * a back ImageView, a ListView and a TextView as fields. Callers either inflate a new tree, which
 * passes through bind, or bind an existing one. bind requires all three children and throws
 * NullPointerException naming the first ID it cannot find.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2LibraryManagerChangeSubjectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ListView subjectListView;

  @NonNull
  public final TextView textView27;

  private Sync2LibraryManagerChangeSubjectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull ListView subjectListView,
      @NonNull TextView textView27) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.subjectListView = subjectListView;
    this.textView27 = textView27;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2LibraryManagerChangeSubjectBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent layout params, so the caller adds the root to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2LibraryManagerChangeSubjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. When attachToParent is true it must be non-null,
    // because addView is then called on it.
    View root = inflater.inflate(R.layout.sync2_library_manager_change_subject, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2LibraryManagerChangeSubjectBinding bind(@NonNull View rootView) {
    int id;
    // The checks run in order: backButton, subjectListView, textView27. id stays at the failing
    // one, so a missing subjectListView leaves id as R.id.subjectListView, and textView27 is never
    // looked up.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.subjectListView;
      ListView subjectListView = ViewBindings.findChildViewById(rootView, id);
      if (subjectListView == null) {
        break missingId;
      }

      id = R.id.textView27;
      TextView textView27 = ViewBindings.findChildViewById(rootView, id);
      if (textView27 == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new Sync2LibraryManagerChangeSubjectBinding((ConstraintLayout) rootView, backButton,
          subjectListView, textView27);
    }
    // Turns the numeric ID into its package:type/entry resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
