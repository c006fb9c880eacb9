/*
 * Binds the sync2_activity_select_subject layout, a LinearLayout root whose single required child
 * is a FrameLayout container. The binding is reached through the inflate overloads or directly
 * through bind.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2ActivitySelectSubjectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Container child found by bind; this class places nothing in it.
   */
  @NonNull
  public final FrameLayout selectSubjectContainer;

  private Sync2ActivitySelectSubjectBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout selectSubjectContainer) {
    this.rootView = rootView;
    this.selectSubjectContainer = selectSubjectContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2ActivitySelectSubjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2ActivitySelectSubjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching. The addView below attaches the root only on request and then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.sync2_activity_select_subject, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2ActivitySelectSubjectBinding bind(@NonNull View rootView) {
    // Set before the one lookup, so a failed search leaves it holding
    // R.id.select_subject_container for the error message below.
    int id;
    missingId: {
      id = R.id.select_subject_container;
      FrameLayout selectSubjectContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectSubjectContainer == null) {
        break missingId;
      }

      return new Sync2ActivitySelectSubjectBinding((LinearLayout) rootView,
          selectSubjectContainer);
    }
    // Example: with no select_subject_container child, the message is the prefix followed by a
    // name of the form package:id/select_subject_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
