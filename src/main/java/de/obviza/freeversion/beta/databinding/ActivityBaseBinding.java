/*
 * Binds the activity_base layout, whose root is a DrawerLayout holding a FrameLayout with id
 * content. bind looks up that one child and reuses the root itself as the drawer field, so
 * getRoot() and drawer return the same object.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

@SuppressWarnings("MethodOverridesInaccessibleMethodOfSuper")
public final class ActivityBaseBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final DrawerLayout drawer;

  private ActivityBaseBinding(@NonNull DrawerLayout rootView, @NonNull FrameLayout content,
      @NonNull DrawerLayout drawer) {
    this.rootView = rootView;
    this.content = content;
    this.drawer = drawer;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBaseBinding bind(@NonNull View rootView) {
    int id;
    // Only content is searched for. If it is absent, id still equals R.id.content and the
    // exception message names it.
    missingId: {
      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // The drawer is the root, not a child, so it needs a cast rather than a lookup. A
      // non-DrawerLayout root throws ClassCastException after content was found.
      DrawerLayout drawer = (DrawerLayout) rootView;

      return new ActivityBaseBinding((DrawerLayout) rootView, content, drawer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
