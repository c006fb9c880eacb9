/*
 * Binds the activity_one_week_subscription layout: a DrawerLayout root with a Button and an
 * included toolbar. bind finds the button and reuses the root as drawerLayout. It then finds the
 * toolbar view and wraps it in a nested ToolbarBinding stored in the toolbar field.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

@SuppressWarnings("MethodOverridesInaccessibleMethodOfSuper")
public final class ActivityOneWeekSubscriptionBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final Button btnBySub;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ToolbarBinding toolbar;

  private ActivityOneWeekSubscriptionBinding(@NonNull DrawerLayout rootView,
      @NonNull Button btnBySub, @NonNull DrawerLayout drawerLayout,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.btnBySub = btnBySub;
    this.drawerLayout = drawerLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOneWeekSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOneWeekSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_one_week_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOneWeekSubscriptionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_by_sub;
      Button btnBySub = ViewBindings.findChildViewById(rootView, id);
      if (btnBySub == null) {
        break missingId;
      }

      // The cast sits between the two lookups. A root of the wrong type therefore fails only after
      // btn_by_sub was found and before the toolbar is searched.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The included toolbar view is passed to ToolbarBinding.bind, whose own checks run next. Any
      // exception it throws leaves this method unchanged instead of reaching the missing-id
      // message below.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new ActivityOneWeekSubscriptionBinding((DrawerLayout) rootView, btnBySub, drawerLayout,
          binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
