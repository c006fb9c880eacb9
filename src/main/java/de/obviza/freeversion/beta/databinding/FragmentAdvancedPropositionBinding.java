/*
 * Binds the fragment_advanced_proposition layout: a ConstraintLayout root with a LinearLayout, a
 * ProgressBar, a Button and a RecyclerView as required descendants. inflate builds the view tree
 * and passes it to bind. bind resolves each descendant by id in a fixed order and returns a holder
 * with every field set. If any descendant is absent, it throws a NullPointerException naming the
 * first missing one.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class FragmentAdvancedPropositionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button saveAndStartButton;

  @NonNull
  public final RecyclerView subjectList;

  private FragmentAdvancedPropositionBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout linearLayout, @NonNull ProgressBar progress,
      @NonNull Button saveAndStartButton, @NonNull RecyclerView subjectList) {
    this.rootView = rootView;
    this.linearLayout = linearLayout;
    this.progress = progress;
    this.saveAndStartButton = saveAndStartButton;
    this.subjectList = subjectList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdvancedPropositionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdvancedPropositionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater; parent only supplies layout parameters, and
    // addView below attaches. A true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_advanced_proposition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdvancedPropositionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The order linearLayout, progress, saveAndStartButton, subjectList decides which id is
    // reported. For example, with both progress and subjectList missing, the message names
    // progress.
    missingId: {
      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.saveAndStartButton;
      Button saveAndStartButton = ViewBindings.findChildViewById(rootView, id);
      if (saveAndStartButton == null) {
        break missingId;
      }

      id = R.id.subjectList;
      RecyclerView subjectList = ViewBindings.findChildViewById(rootView, id);
      if (subjectList == null) {
        break missingId;
      }

      // The cast expects a ConstraintLayout root; a root of another type throws ClassCastException
      // once every descendant has been found.
      return new FragmentAdvancedPropositionBinding((ConstraintLayout) rootView, linearLayout,
          progress, saveAndStartButton, subjectList);
    }
    // Example: if saveAndStartButton is absent, id holds R.id.saveAndStartButton at the break, and
    // the message ends with a name of the form package:id/saveAndStartButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
