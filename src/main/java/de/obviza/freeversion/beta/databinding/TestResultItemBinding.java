/*
 * Binds the test_result_item layout, a ConstraintLayout root with two text views, testDate and
 * testScore, and a view, view15. inflate creates the layout and passes it to bind. bind requires
 * all three children in that order and throws an exception naming the first missing id.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class TestResultItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView testDate;

  @NonNull
  public final TextView testScore;

  /**
   * Plain View type, so view15 may be any kind of view.
   */
  @NonNull
  public final View view15;

  private TestResultItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView testDate,
      @NonNull TextView testScore, @NonNull View view15) {
    this.rootView = rootView;
    this.testDate = testDate;
    this.testScore = testScore;
    this.view15 = view15;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TestResultItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestResultItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView so that root stays the ConstraintLayout. A true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.test_result_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestResultItemBinding bind(@NonNull View rootView) {
    int id;
    // id is stored before each search so that a break leaves the missing id for the message below.
    missingId: {
      id = R.id.testDate;
      TextView testDate = ViewBindings.findChildViewById(rootView, id);
      if (testDate == null) {
        break missingId;
      }

      id = R.id.testScore;
      TextView testScore = ViewBindings.findChildViewById(rootView, id);
      if (testScore == null) {
        break missingId;
      }

      id = R.id.view15;
      // view15 needs no particular subclass, only a view with that id under the root.
      View view15 = ViewBindings.findChildViewById(rootView, id);
      if (view15 == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new TestResultItemBinding((ConstraintLayout) rootView, testDate, testScore, view15);
    }
    // For example, if testScore is absent, testDate has passed, id is R.id.testScore, and view15
    // is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
