/*
 * Holds typed references to the nine required children of the test_overview_item layout, whose
 * root is a ConstraintLayout. inflate builds the layout and hands it to bind. bind can also wrap a
 * view that already exists. bind looks the children up in a fixed order, stops at the first id it
 * cannot find and throws an exception naming it. When every child is present, it passes them all
 * to the private constructor, and the fields stay fixed from then on.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class TestOverviewItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cardsCount;

  @NonNull
  public final ImageView iconWellDone;

  @NonNull
  public final TextView newTestLabel;

  @NonNull
  public final TextView testLastLearnedDate;

  @NonNull
  public final ImageView testMoreOptions;

  @NonNull
  public final TextView testName;

  @NonNull
  public final LinearLayout testNameContainer;

  @NonNull
  public final TextView testResult;

  /**
   * Typed as plain View, so any kind of view with id view15 satisfies bind.
   */
  @NonNull
  public final View view15;

  /**
   * Private, so instances exist only after bind has found all nine children.
   */
  private TestOverviewItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cardsCount,
      @NonNull ImageView iconWellDone, @NonNull TextView newTestLabel,
      @NonNull TextView testLastLearnedDate, @NonNull ImageView testMoreOptions,
      @NonNull TextView testName, @NonNull LinearLayout testNameContainer,
      @NonNull TextView testResult, @NonNull View view15) {
    this.rootView = rootView;
    this.cardsCount = cardsCount;
    this.iconWellDone = iconWellDone;
    this.newTestLabel = newTestLabel;
    this.testLastLearnedDate = testLastLearnedDate;
    this.testMoreOptions = testMoreOptions;
    this.testName = testName;
    this.testNameContainer = testNameContainer;
    this.testResult = testResult;
    this.view15 = view15;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TestOverviewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestOverviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. Attaching is done by addView so that root stays the
    // ConstraintLayout. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.test_overview_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestOverviewItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before searching, so a break carries the missing id to the message
    // after this block.
    missingId: {
      id = R.id.cardsCount;
      // Searches only the descendants of rootView. null means the id is not in the tree.
      TextView cardsCount = ViewBindings.findChildViewById(rootView, id);
      if (cardsCount == null) {
        break missingId;
      }

      id = R.id.iconWellDone;
      ImageView iconWellDone = ViewBindings.findChildViewById(rootView, id);
      if (iconWellDone == null) {
        break missingId;
      }

      id = R.id.newTestLabel;
      TextView newTestLabel = ViewBindings.findChildViewById(rootView, id);
      if (newTestLabel == null) {
        break missingId;
      }

      id = R.id.testLastLearnedDate;
      TextView testLastLearnedDate = ViewBindings.findChildViewById(rootView, id);
      if (testLastLearnedDate == null) {
        break missingId;
      }

      id = R.id.testMoreOptions;
      ImageView testMoreOptions = ViewBindings.findChildViewById(rootView, id);
      if (testMoreOptions == null) {
        break missingId;
      }

      id = R.id.testName;
      TextView testName = ViewBindings.findChildViewById(rootView, id);
      if (testName == null) {
        break missingId;
      }

      id = R.id.testNameContainer;
      // The view found under testNameContainer must be a LinearLayout, as assigned here.
      LinearLayout testNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (testNameContainer == null) {
        break missingId;
      }

      id = R.id.testResult;
      TextView testResult = ViewBindings.findChildViewById(rootView, id);
      if (testResult == null) {
        break missingId;
      }

      id = R.id.view15;
      // No cast is needed here because the field's type is View.
      View view15 = ViewBindings.findChildViewById(rootView, id);
      if (view15 == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new TestOverviewItemBinding((ConstraintLayout) rootView, cardsCount, iconWellDone,
          newTestLabel, testLastLearnedDate, testMoreOptions, testName, testNameContainer,
          testResult, view15);
    }
    // Reached only through a break. For example, if testMoreOptions is missing, the four ids
    // before it have passed, id is R.id.testMoreOptions, and the message ends with a name of the
    // form package:id/testMoreOptions. testName, testNameContainer, testResult and view15 are not
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
