/*
 * Binds a loader layout: a LinearLayout root holding a message text and a progress bar. inflate
 * creates the tree and calls bind, which resolves loader_message and then loader_progress_bar.
 * bind throws NullPointerException with the first absent ID's name, so any binding it returns has
 * both references set.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class LoaderLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView loaderMessage;

  @NonNull
  public final ProgressBar loaderProgressBar;

  private LoaderLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView loaderMessage,
      @NonNull ProgressBar loaderProgressBar) {
    this.rootView = rootView;
    this.loaderMessage = loaderMessage;
    this.loaderProgressBar = loaderProgressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller decides where the loader root
    // goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so bind receives the loader root itself. A null parent is allowed
    // only when attachToParent is false.
    View root = inflater.inflate(R.layout.loader_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoaderLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.loader_message;
      TextView loaderMessage = ViewBindings.findChildViewById(rootView, id);
      if (loaderMessage == null) {
        break missingId;
      }

      id = R.id.loader_progress_bar;
      ProgressBar loaderProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loaderProgressBar == null) {
        break missingId;
      }

      // The root cast happens after both children are found; a root of another type throws
      // ClassCastException here.
      return new LoaderLayoutBinding((LinearLayout) rootView, loaderMessage, loaderProgressBar);
    }
    // If both children are absent, only loader_message is named, because the block is left at the
    // first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
