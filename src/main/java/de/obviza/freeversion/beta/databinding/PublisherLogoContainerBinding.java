/*
 * Binds the publisher_logo_container layout, a RelativeLayout root with an ImageView and a
 * TextView. bind looks up publisher_logo and then title, and throws naming the first one missing.
 * Otherwise it returns a binding whose two fields are non-null.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class PublisherLogoContainerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView publisherLogo;

  @NonNull
  public final TextView title;

  private PublisherLogoContainerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView publisherLogo, @NonNull TextView title) {
    this.rootView = rootView;
    this.publisherLogo = publisherLogo;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PublisherLogoContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PublisherLogoContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters during inflation. When attachToParent is true,
    // the root is added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.publisher_logo_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PublisherLogoContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.publisher_logo;
      ImageView publisherLogo = ViewBindings.findChildViewById(rootView, id);
      if (publisherLogo == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a differently typed root fails with
      // ClassCastException after both lookups succeed.
      return new PublisherLogoContainerBinding((RelativeLayout) rootView, publisherLogo, title);
    }
    // If publisher_logo is missing, the title lookup never runs, and the message names
    // publisher_logo through its full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
