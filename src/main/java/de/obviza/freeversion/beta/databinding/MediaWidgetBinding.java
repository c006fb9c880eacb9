/*
 * Wraps the media_widget layout, a FrameLayout holding a media icon and a remove image. inflate
 * creates the tree and passes its root to bind. bind finds both images by ID, media_icon first,
 * and returns a binding or throws naming the one that is missing.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class MediaWidgetBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView mediaIcon;

  @NonNull
  public final ImageView remove;

  private MediaWidgetBinding(@NonNull FrameLayout rootView, @NonNull ImageView mediaIcon,
      @NonNull ImageView remove) {
    this.rootView = rootView;
    this.mediaIcon = mediaIcon;
    this.remove = remove;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the root's layout_ attributes become layout params without attaching
    // it, since attachToRoot is false.
    View root = inflater.inflate(R.layout.media_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaWidgetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.media_icon;
      ImageView mediaIcon = ViewBindings.findChildViewById(rootView, id);
      if (mediaIcon == null) {
        break missingId;
      }

      // Reached only when media_icon was found; if remove is then missing, id now names remove.
      id = R.id.remove;
      ImageView remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      // The root must be a FrameLayout or the cast throws ClassCastException.
      return new MediaWidgetBinding((FrameLayout) rootView, mediaIcon, remove);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
