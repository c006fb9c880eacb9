/*
 * Binds the activity_shop layout: a DrawerLayout root with an included toolbar, a FrameLayout
 * container and a RelativeLayout. bind casts the root first, then resolves the include into a
 * ToolbarBinding and finds the other two children. The drawerLayout field and getRoot() are the
 * same object.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

@SuppressWarnings("MethodOverridesInaccessibleMethodOfSuper")
public final class ActivityShopBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ToolbarBinding include;

  @NonNull
  public final FrameLayout marketContainer;

  @NonNull
  public final RelativeLayout skipContentButton;

  private ActivityShopBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
      @NonNull ToolbarBinding include, @NonNull FrameLayout marketContainer,
      @NonNull RelativeLayout skipContentButton) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.include = include;
    this.marketContainer = marketContainer;
    this.skipContentButton = skipContentButton;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_shop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShopBinding bind(@NonNull View rootView) {
    // The cast comes before any lookup. A root of the wrong type therefore throws
    // ClassCastException before any id is checked.
    DrawerLayout drawerLayout = (DrawerLayout) rootView;

    int id;
    missingId: {
      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // ToolbarBinding.bind receives the included view. Any exception it raises skips the
      // missing-id message.
      ToolbarBinding binding_include = ToolbarBinding.bind(include);

      id = R.id.marketContainer;
      FrameLayout marketContainer = ViewBindings.findChildViewById(rootView, id);
      if (marketContainer == null) {
        break missingId;
      }

      // The generic result of findChildViewById is assigned to a RelativeLayout variable. A view
      // of another type with this id therefore fails with ClassCastException at this assignment,
      // not with the missing-id message.
      id = R.id.skipContentButton;
      RelativeLayout skipContentButton = ViewBindings.findChildViewById(rootView, id);
      if (skipContentButton == null) {
        break missingId;
      }

      return new ActivityShopBinding((DrawerLayout) rootView, drawerLayout, binding_include,
          marketContainer, skipContentButton);
    }
    // Reached only through a break. id then holds whichever of include, marketContainer and
    // skipContentButton was the first not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
