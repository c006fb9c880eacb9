/*
 * Binds the fragment_avatar layout: a ConstraintLayout root holding a RecyclerView, a Button and a
 * ProgressBar. Both inflate overloads end in bind, which looks each one up by id and returns a
 * holder only when all three exist. If one is absent, bind throws a NullPointerException that
 * names the first missing id.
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

public final class FragmentAvatarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView avatarList;

  @NonNull
  public final Button openLearnCentreButton;

  @NonNull
  public final ProgressBar progress;

  private FragmentAvatarBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView avatarList, @NonNull Button openLearnCentreButton,
      @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.avatarList = avatarList;
    this.openLearnCentreButton = openLearnCentreButton;
    this.progress = progress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent only serves for layout parameters. Attaching
    // happens through addView, and a true attachToParent with a null parent fails there.
    View root = inflater.inflate(R.layout.fragment_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAvatarBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // avatarList is checked first, then openLearnCentreButton, then progress. The first null
    // leaves the block with id set to that view's id.
    missingId: {
      id = R.id.avatarList;
      RecyclerView avatarList = ViewBindings.findChildViewById(rootView, id);
      if (avatarList == null) {
        break missingId;
      }

      id = R.id.openLearnCentreButton;
      Button openLearnCentreButton = ViewBindings.findChildViewById(rootView, id);
      if (openLearnCentreButton == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; a different root type throws
      // ClassCastException here.
      return new FragmentAvatarBinding((ConstraintLayout) rootView, avatarList,
          openLearnCentreButton, progress);
    }
    // Example: if openLearnCentreButton is missing, the message ends with a name of the form
    // package:id/openLearnCentreButton, and progress is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
