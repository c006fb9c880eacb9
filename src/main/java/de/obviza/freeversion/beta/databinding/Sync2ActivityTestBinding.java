/*
 * Binds the test-list activity layout to typed fields: a cover image, a title and an exercise
 * count, a tab row, the tests list, a progress bar, a new-test button, and a no-test view, icon,
 * title and subtitle. inflate always inflates without attaching and then hands the root to bind.
 * bind looks up the eleven child views in a fixed order. It builds the binding only when all of
 * them are found and throws on the first one that is missing.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

/**
 * Holds the views of R.layout.sync2_activity_test. Every field is required.
 */
public final class Sync2ActivityTestBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; it is the view that bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView exercisesCount;

  @NonNull
  public final Button newTestButton;

  @NonNull
  public final ImageView noTestIcon;

  @NonNull
  public final TextView noTestSubtitle;

  @NonNull
  public final TextView noTestTitle;

  @NonNull
  public final LinearLayout noTestView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final RecyclerView testsList;

  @NonNull
  public final TextView title;

  private Sync2ActivityTestBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView cover, @NonNull TextView exercisesCount, @NonNull Button newTestButton, @NonNull ImageView noTestIcon, @NonNull TextView noTestSubtitle, @NonNull TextView noTestTitle, @NonNull LinearLayout noTestView, @NonNull ProgressBar progress, @NonNull TabLayout tabs, @NonNull RecyclerView testsList, @NonNull TextView title) {
    this.rootView = rootView;
    this.cover = cover;
    this.exercisesCount = exercisesCount;
    this.newTestButton = newTestButton;
    this.noTestIcon = noTestIcon;
    this.noTestSubtitle = noTestSubtitle;
    this.noTestTitle = noTestTitle;
    this.noTestView = noTestView;
    this.progress = progress;
    this.tabs = tabs;
    this.testsList = testsList;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2ActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater generates no layout params for the root view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can produce matching layout params. Attaching happens
    // separately so that bind gets the layout root, and a true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.sync2_activity_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2ActivityTestBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup returned null.
    int id;
    // Each lookup below either continues or breaks out of this block; reaching the return means
    // all eleven views were found.
    missingId: {
      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.exercisesCount;
      TextView exercisesCount = ViewBindings.findChildViewById(rootView, id);
      if (exercisesCount == null) {
        break missingId;
      }

      id = R.id.newTestButton;
      Button newTestButton = ViewBindings.findChildViewById(rootView, id);
      if (newTestButton == null) {
        break missingId;
      }

      id = R.id.noTestIcon;
      ImageView noTestIcon = ViewBindings.findChildViewById(rootView, id);
      if (noTestIcon == null) {
        break missingId;
      }

      id = R.id.noTestSubtitle;
      TextView noTestSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (noTestSubtitle == null) {
        break missingId;
      }

      id = R.id.noTestTitle;
      TextView noTestTitle = ViewBindings.findChildViewById(rootView, id);
      if (noTestTitle == null) {
        break missingId;
      }

      id = R.id.noTestView;
      LinearLayout noTestView = ViewBindings.findChildViewById(rootView, id);
      if (noTestView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.testsList;
      // findChildViewById searches below rootView, so a view may sit at any depth under the root.
      RecyclerView testsList = ViewBindings.findChildViewById(rootView, id);
      if (testsList == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast assumes the layout's top view is a ConstraintLayout; any other type throws
      // ClassCastException here.
      return new Sync2ActivityTestBinding((ConstraintLayout) rootView, cover, exercisesCount, newTestButton, noTestIcon, noTestSubtitle, noTestTitle, noTestView, progress, tabs, testsList, title);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the missing view, for example one ending in id/tabs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
