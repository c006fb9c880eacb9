/*
 * Binds the premium purchase layout, a LinearLayout root holding a FrameLayout with the id
 * container. bind resolves only that one child. drawerLayout is the root view itself under another
 * name, so each instance holds two references to the same LinearLayout.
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

public final class Sync2PurchasePremiumActBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayout drawerLayout;

  private Sync2PurchasePremiumActBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout container, @NonNull LinearLayout drawerLayout) {
    this.rootView = rootView;
    this.container = container;
    this.drawerLayout = drawerLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2PurchasePremiumActBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2PurchasePremiumActBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the LinearLayout root is returned for bind; a true attachToParent needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.sync2_purchase_premium_act, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2PurchasePremiumActBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // Not looked up by id, because findChildViewById searches only below rootView; the root is
      // cast directly, and the same object is also passed as rootView.
      LinearLayout drawerLayout = (LinearLayout) rootView;

      return new Sync2PurchasePremiumActBinding((LinearLayout) rootView, container, drawerLayout);
    }
    // container is the only lookup that can break out, so this message always ends in
    // ":id/container".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
