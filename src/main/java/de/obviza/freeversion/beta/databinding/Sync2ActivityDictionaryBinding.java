/*
 * Binds the sync2_activity_dictionary layout, whose root is a DrawerLayout holding a FrameLayout
 * container. bind casts the root once for drawerLayout, then requires pons_conteiner to exist
 * below it; without it, a NullPointerException names the id.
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

public final class Sync2ActivityDictionaryBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Same object as rootView: bind assigns the cast root view to both fields.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout ponsConteiner;

  private Sync2ActivityDictionaryBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull FrameLayout ponsConteiner) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.ponsConteiner = ponsConteiner;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2ActivityDictionaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2ActivityDictionaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.sync2_activity_dictionary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2ActivityDictionaryBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // The root is its own drawer, so no lookup is needed; this cast throws ClassCastException
      // before the block can break if the root is not a DrawerLayout.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.pons_conteiner;
      FrameLayout ponsConteiner = ViewBindings.findChildViewById(rootView, id);
      if (ponsConteiner == null) {
        break missingId;
      }

      return new Sync2ActivityDictionaryBinding((DrawerLayout) rootView, drawerLayout,
          ponsConteiner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
