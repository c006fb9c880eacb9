/*
 * Binds the widgets of the sync2_activity_profile layout into one object with a final field per
 * view, so callers reach each widget without their own lookups. Callers either go through an
 * inflate overload, which hands the new root to bind, or pass an existing root to bind directly.
 * bind looks up the required children in a fixed order. It either builds the object with all of
 * them or throws on the first one it cannot find.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2ActivityProfileBinding implements ViewBinding {
  /**
   * The root of the hierarchy, returned by getRoot. bind casts it, so the root must be a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final Button btnLogout;

  @NonNull
  public final View divider;

  /**
   * Refers to the root object itself, not to a child: bind fills it by casting rootView rather
   * than by a lookup.
   */
  @NonNull
  public final LinearLayout drawerLayout;

  @NonNull
  public final EditText editTextEmail;

  @NonNull
  public final TextView passwordRemember;

  @NonNull
  public final ImageButton resendPassword;

  @NonNull
  public final Switch savePassword;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final LinearLayout switchContainer;

  private Sync2ActivityProfileBinding(@NonNull LinearLayout rootView, @NonNull Button actionButton,
      @NonNull Button btnLogout, @NonNull View divider, @NonNull LinearLayout drawerLayout,
      @NonNull EditText editTextEmail, @NonNull TextView passwordRemember,
      @NonNull ImageButton resendPassword, @NonNull Switch savePassword,
      @NonNull ScrollView scroll, @NonNull LinearLayout switchContainer) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.btnLogout = btnLogout;
    this.divider = divider;
    this.drawerLayout = drawerLayout;
    this.editTextEmail = editTextEmail;
    this.passwordRemember = passwordRemember;
    this.resendPassword = resendPassword;
    this.savePassword = savePassword;
    this.scroll = scroll;
    this.switchContainer = switchContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced off in the inflater call, so parent only supplies layout params for the
    // root. The addView below does the attaching when asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.sync2_activity_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2ActivityProfileBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step stores its id before searching, so a break leaves id on the view that failed. The
    // order of the steps decides which id is reported when several views are missing.
    missingId: {
      id = R.id.actionButton;
      // findChildViewById searches the subtrees under rootView, not rootView itself, and returns
      // null when nothing matches. The assignment casts the match, so a view of another type under
      // this id throws ClassCastException.
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.btn_logout;
      Button btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // This cast throws ClassCastException before the remaining lookups run if the root is not a
      // LinearLayout.
      LinearLayout drawerLayout = (LinearLayout) rootView;

      id = R.id.editTextEmail;
      EditText editTextEmail = ViewBindings.findChildViewById(rootView, id);
      if (editTextEmail == null) {
        break missingId;
      }

      id = R.id.password_remember;
      TextView passwordRemember = ViewBindings.findChildViewById(rootView, id);
      if (passwordRemember == null) {
        break missingId;
      }

      id = R.id.resend_password;
      ImageButton resendPassword = ViewBindings.findChildViewById(rootView, id);
      if (resendPassword == null) {
        break missingId;
      }

      id = R.id.save_password;
      Switch savePassword = ViewBindings.findChildViewById(rootView, id);
      if (savePassword == null) {
        break missingId;
      }

      id = R.id.scroll;
      ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.switch_container;
      LinearLayout switchContainer = ViewBindings.findChildViewById(rootView, id);
      if (switchContainer == null) {
        break missingId;
      }

      return new Sync2ActivityProfileBinding((LinearLayout) rootView, actionButton, btnLogout,
          divider, drawerLayout, editTextEmail, passwordRemember, resendPassword, savePassword,
          scroll, switchContainer);
    }
    // Example: if actionButton and btnLogout are found but divider is not, id still holds
    // R.id.divider. The message then ends with a name of the form package:id/divider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
