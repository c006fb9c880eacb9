/*
 * Holds typed references to the views of the sync2_your_subjects_list layout, whose root is a
 * FrameLayout. Callers either inflate the layout through inflate, which always ends in bind, or
 * hand an existing view tree to bind directly. bind looks up each required child by id in a fixed
 * order and, when all are found, passes them to the private constructor. The first id that is not
 * found stops the lookups and is reported in an exception. Once built, the fields are final and
 * keep pointing at the same views.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import de.obviza.freeversion.beta.R;

public final class Sync2YourSubjectsListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout empty;

  @NonNull
  public final Sync2ItemIsLoadingBackBinding emptyWithSelectedContent;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final LottieAnimationView monsterAnimation;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  @NonNull
  public final TextView textView99;

  @NonNull
  public final TextView tvNoItemInfo;

  @NonNull
  public final TextView tvUserName;

  /**
   * Private, so instances come only from bind, which has already found every argument.
   */
  private Sync2YourSubjectsListBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout empty,
      @NonNull Sync2ItemIsLoadingBackBinding emptyWithSelectedContent,
      @NonNull RecyclerView list, @NonNull LottieAnimationView monsterAnimation,
      @NonNull ProgressBar progress, @NonNull SwipeRefreshLayout swiperefresh,
      @NonNull TextView textView99, @NonNull TextView tvNoItemInfo, @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.empty = empty;
    this.emptyWithSelectedContent = emptyWithSelectedContent;
    this.list = list;
    this.monsterAnimation = monsterAnimation;
    this.progress = progress;
    this.swiperefresh = swiperefresh;
    this.textView99 = textView99;
    this.tvNoItemInfo = tvNoItemInfo;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the root given to bind, typed as FrameLayout so callers need no cast.
    return rootView;
  }

  @NonNull
  public static Sync2YourSubjectsListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2YourSubjectsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout params for the root. Attaching here
    // would make inflate return the parent, so attachment is left false and done by addView below,
    // which keeps root as the layout's own top view. With attachToParent true, parent must be
    // non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.sync2_your_subjects_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2YourSubjectsListBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so when a break leaves this labelled block, id still
    // holds the id that was not found and the code after the block can name it.
    missingId: {
      id = R.id.empty;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when no view has the id.
      ConstraintLayout empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.empty_with_selected_content;
      View emptyWithSelectedContent = ViewBindings.findChildViewById(rootView, id);
      if (emptyWithSelectedContent == null) {
        break missingId;
      }
      // The included view is wrapped in its own binding before the remaining lookups run.
      Sync2ItemIsLoadingBackBinding binding_emptyWithSelectedContent = Sync2ItemIsLoadingBackBinding.bind(emptyWithSelectedContent);

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.monsterAnimation;
      LottieAnimationView monsterAnimation = ViewBindings.findChildViewById(rootView, id);
      if (monsterAnimation == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.swiperefresh;
      SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      id = R.id.textView99;
      TextView textView99 = ViewBindings.findChildViewById(rootView, id);
      if (textView99 == null) {
        break missingId;
      }

      id = R.id.tv_no_item_info;
      TextView tvNoItemInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvNoItemInfo == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // All children were found, but the root must still be a FrameLayout, or this cast throws
      // ClassCastException.
      return new Sync2YourSubjectsListBinding((FrameLayout) rootView, empty,
          binding_emptyWithSelectedContent, list, monsterAnimation, progress, swiperefresh,
          textView99, tvNoItemInfo, tvUserName);
    }
    // Reached only through a break. For example, if list is absent, id equals R.id.list here, the
    // message ends with a name of the form package:id/list, and the ids after list are never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
