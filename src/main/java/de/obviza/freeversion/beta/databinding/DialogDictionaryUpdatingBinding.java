/*
 * Binds the dialog_dictionary_updating layout, a relative-layout dialog with progress imagery and
 * a top panel, to typed view fields. inflate produces the view tree and always routes it through
 * bind, which checks five views by ID in order and throws naming the first one it cannot find. A
 * binding object is made only after all five were found.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

/**
 * The type Dialog dictionary updating binding.
 */
public final class DialogDictionaryUpdatingBinding implements ViewBinding {
  /**
   * Stored as RelativeLayout; bind casts the incoming root to that type, throwing
   * ClassCastException for any other root class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageProgress;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final ImageView ivBackArrow;

  @NonNull
  public final ProgressBar progress;

  /**
   * A separate RelativeLayout inside the root, found by its own ID; unlike the root it must appear
   * among rootView's children.
   */
  @NonNull
  public final RelativeLayout topPanel;

  /**
   * Private so that only bind constructs it, after all five lookups returned non-null views.
   */
  private DialogDictionaryUpdatingBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageProgress, @NonNull ImageView imageView5,
      @NonNull ImageView ivBackArrow, @NonNull ProgressBar progress,
      @NonNull RelativeLayout topPanel) {
    this.rootView = rootView;
    this.imageProgress = imageProgress;
    this.imageView5 = imageView5;
    this.ivBackArrow = ivBackArrow;
    this.progress = progress;
    this.topPanel = topPanel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate dialog dictionary updating binding.
   *
   * @param inflater the inflater
   * @return the dialog dictionary updating binding
   */
  @NonNull
  public static DialogDictionaryUpdatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate dialog dictionary updating binding.
   *
   * @param inflater the inflater
   * @param parent   the parent
   * @param attachToParent the attach to parent
   * @return the dialog dictionary updating binding
   */
  @NonNull
  public static DialogDictionaryUpdatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so the dialog's own root is returned; attaching, if requested, is
    // done afterwards with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_dictionary_updating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind dialog dictionary updating binding.
   *
   * @param rootView the root view
   * @return the dialog dictionary updating binding
   */
  @NonNull
  public static DialogDictionaryUpdatingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup assigns id before searching, so a break leaves the failing ID in id for the
      // error below.
      id = R.id.image_progress;
      ImageView imageProgress = ViewBindings.findChildViewById(rootView, id);
      if (imageProgress == null) {
        break missingId;
      }

      id = R.id.imageView5;
      ImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.iv_back_arrow;
      ImageView ivBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivBackArrow == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Last check; reaching the return means all five views exist.
      id = R.id.topPanel;
      RelativeLayout topPanel = ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      // The root cast happens only here, after all lookups, so a missing view is reported ahead of
      // a wrong root type.
      return new DialogDictionaryUpdatingBinding((RelativeLayout) rootView, imageProgress,
          imageView5, ivBackArrow, progress, topPanel);
    }
    // Looks up the name of the ID left in id, e.g. the name for R.id.progress if the first three
    // views were found and the ProgressBar was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
