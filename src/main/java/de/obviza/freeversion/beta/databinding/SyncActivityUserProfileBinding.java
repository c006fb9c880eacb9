/*
 * Binds the sync_activity_user_profile layout, a LinearLayout root with a single required
 * FrameLayout child, prof_container. inflate creates the layout and passes it to bind, which finds
 * that child or throws an exception naming its id.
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

public final class SyncActivityUserProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout profContainer;

  private SyncActivityUserProfileBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout profContainer) {
    this.rootView = rootView;
    this.profContainer = profContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SyncActivityUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SyncActivityUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView so that root stays the LinearLayout. A true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.sync_activity_user_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SyncActivityUserProfileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.prof_container;
      // Searches only below rootView and yields null if prof_container is absent.
      FrameLayout profContainer = ViewBindings.findChildViewById(rootView, id);
      if (profContainer == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new SyncActivityUserProfileBinding((LinearLayout) rootView, profContainer);
    }
    // Only one id is checked, so when this line runs, id is always R.id.prof_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
