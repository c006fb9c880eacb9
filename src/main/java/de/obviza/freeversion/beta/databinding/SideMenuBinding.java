/*
 * Binds the side_menu layout, whose root is a ScrollView, to fields for the input, learn, market,
 * migrate and settings entries and the due-items text. The inflate overloads inflate the layout
 * and pass its root to bind. bind looks up the six ids in order. It either builds the binding or
 * throws a NullPointerException carrying the resource name of the first id it could not find.
 * btnLearn is typed RelativeLayout while the other four entries are LinearLayout, so a changed
 * widget type in the layout has to be matched in these declarations.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class SideMenuBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout btnInput;

  @NonNull
  public final RelativeLayout btnLearn;

  @NonNull
  public final LinearLayout btnMarket;

  @NonNull
  public final LinearLayout btnMigrate;

  @NonNull
  public final LinearLayout btnSettings;

  @NonNull
  public final TextView menuItemsDue;

  private SideMenuBinding(@NonNull ScrollView rootView, @NonNull LinearLayout btnInput,
      @NonNull RelativeLayout btnLearn, @NonNull LinearLayout btnMarket,
      @NonNull LinearLayout btnMigrate, @NonNull LinearLayout btnSettings,
      @NonNull TextView menuItemsDue) {
    this.rootView = rootView;
    this.btnInput = btnInput;
    this.btnLearn = btnLearn;
    this.btnMarket = btnMarket;
    this.btnMigrate = btnMigrate;
    this.btnSettings = btnSettings;
    this.menuItemsDue = menuItemsDue;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SideMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SideMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the root is attached afterwards by addView, and
    // only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.side_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SideMenuBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // If btn_input is missing, id still holds its value when the block is left, so the message
      // names btn_input even if later ids are missing too.
      id = R.id.btn_input;
      LinearLayout btnInput = ViewBindings.findChildViewById(rootView, id);
      if (btnInput == null) {
        break missingId;
      }

      id = R.id.btn_learn;
      // The found view is cast to the declared type on assignment, so a different widget under
      // btn_learn fails with a ClassCastException rather than as a missing view.
      RelativeLayout btnLearn = ViewBindings.findChildViewById(rootView, id);
      if (btnLearn == null) {
        break missingId;
      }

      id = R.id.btn_market;
      LinearLayout btnMarket = ViewBindings.findChildViewById(rootView, id);
      if (btnMarket == null) {
        break missingId;
      }

      id = R.id.btn_migrate;
      LinearLayout btnMigrate = ViewBindings.findChildViewById(rootView, id);
      if (btnMigrate == null) {
        break missingId;
      }

      id = R.id.btn_settings;
      LinearLayout btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.menu_items_due;
      TextView menuItemsDue = ViewBindings.findChildViewById(rootView, id);
      if (menuItemsDue == null) {
        break missingId;
      }

      // The root cast comes last and is reached only once all six children exist.
      return new SideMenuBinding((ScrollView) rootView, btnInput, btnLearn, btnMarket, btnMigrate,
          btnSettings, menuItemsDue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
