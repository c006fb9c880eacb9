/*
 * Binds the progress_dialog layout: a LinearLayout root holding a platform ProgressBar, a
 * CircularProgressBar from the project's widget package and two TextViews. bind casts the root
 * first, then looks up the four children by id. It returns a full binding or throws for the first
 * id not found.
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
import de.obviza.sync2.ui.widgets.circularprogressbar.CircularProgressBar;

public final class ProgressDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the root LinearLayout, the same object getRoot() returns.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final CircularProgressBar progressBarStandard;

  @NonNull
  public final TextView progressMessage;

  @NonNull
  public final TextView progressText;

  private ProgressDialogBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull ProgressBar progressBar, @NonNull CircularProgressBar progressBarStandard,
      @NonNull TextView progressMessage, @NonNull TextView progressText) {
    this.rootView = rootView;
    this.container = container;
    this.progressBar = progressBar;
    this.progressBarStandard = progressBarStandard;
    this.progressMessage = progressMessage;
    this.progressText = progressText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.progress_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast happens before any id is assigned. A wrong root type therefore raises
      // ClassCastException here rather than the missing-view exception, and this step never breaks
      // out of the block.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Both progress views are required; a layout missing either the ProgressBar or the
      // CircularProgressBar makes bind throw.
      id = R.id.progress_bar_standard;
      CircularProgressBar progressBarStandard = ViewBindings.findChildViewById(rootView, id);
      if (progressBarStandard == null) {
        break missingId;
      }

      id = R.id.progress_message;
      TextView progressMessage = ViewBindings.findChildViewById(rootView, id);
      if (progressMessage == null) {
        break missingId;
      }

      id = R.id.progress_text;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      return new ProgressDialogBinding((LinearLayout) rootView, container, progressBar,
          progressBarStandard, progressMessage, progressText);
    }
    // getResourceName turns the failing id into its package:type/entry name, for example ending in
    // :id/progress_text when that is the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
