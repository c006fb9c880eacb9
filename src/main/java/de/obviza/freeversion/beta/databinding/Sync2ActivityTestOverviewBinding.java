/*
 * Builds a typed holder for the views of the sync2_activity_test_overview layout, either by
 * inflating that layout or by binding a root that is already inflated. Both inflate overloads end
 * in bind, which looks up each required child by id in a fixed order and throws on the first one
 * it cannot find, so a binding is only constructed once every field has a view. The toolbar
 * include is kept as a nested ToolbarBinding rather than as a raw view. The constructor is
 * private, so instances come only from the static factories and never change after construction.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2ActivityTestOverviewBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, whose return type narrows ViewBinding's View to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final Guideline guideline2;

  /**
   * Holds the nested binding that ToolbarBinding.bind returned for the included view with id
   * include3, not that view itself.
   */
  @NonNull
  public final ToolbarBinding include3;

  @NonNull
  public final TextView learnsCount;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button startPracticeButton;

  @NonNull
  public final RecyclerView testResultList;

  @NonNull
  public final TextView testResultSubtitle;

  @NonNull
  public final TextView testResultTitle;

  @NonNull
  public final TextView textView105;

  @NonNull
  public final TextView title;

  @NonNull
  public final View view16;

  private Sync2ActivityTestOverviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardView, @NonNull ImageView cover, @NonNull Guideline guideline2,
      @NonNull ToolbarBinding include3, @NonNull TextView learnsCount,
      @NonNull ProgressBar progress, @NonNull Button startPracticeButton,
      @NonNull RecyclerView testResultList, @NonNull TextView testResultSubtitle,
      @NonNull TextView testResultTitle, @NonNull TextView textView105, @NonNull TextView title,
      @NonNull View view16) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.cover = cover;
    this.guideline2 = guideline2;
    this.include3 = include3;
    this.learnsCount = learnsCount;
    this.progress = progress;
    this.startPracticeButton = startPracticeButton;
    this.testResultList = testResultList;
    this.testResultSubtitle = testResultSubtitle;
    this.testResultTitle = testResultTitle;
    this.textView105 = textView105;
    this.title = title;
    this.view16 = view16;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2ActivityTestOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent, so the root's layout params from the XML are not resolved
    // against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2ActivityTestOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false makes inflate return the inflated view itself
    // while still letting a non-null parent supply layout params; attaching is done by hand below
    // so bind always gets this view and not the parent.
    View root = inflater.inflate(R.layout.sync2_activity_test_overview, parent, false);
    // With attachToParent true the parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2ActivityTestOverviewBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set for the error below.
    int id;
    // Each step stores the id before its search, so a break leaves id at the first missing view in
    // check order; for example, if cover is absent the block exits with id equal to R.id.cover
    // after only cardView was found, and no later ids are tried.
    missingId: {
      id = R.id.cardView;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }
      // The cast comes after the null check, so a view with this id that is not a CardView throws
      // ClassCastException instead of the missing-view error.
      CardView cardView = (CardView) view;

      id = R.id.cover;
      // The typed lookups cast through the generic return of findChildViewById at the assignment,
      // so a wrong view type here also surfaces as ClassCastException.
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.include3;
      View include3 = ViewBindings.findChildViewById(rootView, id);
      if (include3 == null) {
        break missingId;
      }
      // The include is first checked as a plain view and only then passed to ToolbarBinding.bind,
      // so a missing include reports include3 itself.
      ToolbarBinding binding_include3 = ToolbarBinding.bind(include3);

      id = R.id.learnsCount;
      TextView learnsCount = ViewBindings.findChildViewById(rootView, id);
      if (learnsCount == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.startPracticeButton;
      Button startPracticeButton = ViewBindings.findChildViewById(rootView, id);
      if (startPracticeButton == null) {
        break missingId;
      }

      id = R.id.testResultList;
      RecyclerView testResultList = ViewBindings.findChildViewById(rootView, id);
      if (testResultList == null) {
        break missingId;
      }

      id = R.id.testResultSubtitle;
      TextView testResultSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (testResultSubtitle == null) {
        break missingId;
      }

      id = R.id.testResultTitle;
      TextView testResultTitle = ViewBindings.findChildViewById(rootView, id);
      if (testResultTitle == null) {
        break missingId;
      }

      id = R.id.textView105;
      TextView textView105 = ViewBindings.findChildViewById(rootView, id);
      if (textView105 == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.view16;
      View view16 = ViewBindings.findChildViewById(rootView, id);
      if (view16 == null) {
        break missingId;
      }

      // Reached only when every lookup found a view; the cast requires the layout's root to be a
      // ConstraintLayout.
      return new Sync2ActivityTestOverviewBinding((ConstraintLayout) rootView, cardView, cover,
          guideline2, binding_include3, learnsCount, progress, startPracticeButton, testResultList,
          testResultSubtitle, testResultTitle, textView105, title, view16);
    }
    // Reached only by a break: getResourceName turns the numeric id into its full resource name,
    // so the message reads Missing required view with ID: followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
