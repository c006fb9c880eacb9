/*
 * Binds the accept-test activity layout, a LinearLayout root with one FrameLayout child, to typed
 * fields. Both inflate overloads end in bind, which looks the child up by id and either returns
 * the binding or throws when the child is absent.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

/**
 * Holds the views of R.layout.sync2_activity_accept_test. Every field is required.
 */
public final class Sync2ActivityAcceptTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout container;

  private Sync2ActivityAcceptTestBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2ActivityAcceptTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2ActivityAcceptTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and added afterwards, so bind receives the layout's own root
    // and not the parent; when attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.sync2_activity_accept_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2ActivityAcceptTestBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a LinearLayout.
      return new Sync2ActivityAcceptTestBinding((LinearLayout) rootView, container);
    }
    // id still holds the lookup that failed, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
