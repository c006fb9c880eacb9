/*
 * Binds one preference row layout whose root is a RelativeLayout and exposes its title, a
 * disabled-message text, a control container and five input widgets: a checkbox, two buttons, an
 * EditText and a Spinner. bind looks up eight children by id in a fixed order and takes the ninth
 * reference, root, straight from the root view. It builds the instance only when nothing is
 * missing, so root and getRoot() always refer to the same RelativeLayout.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2PrefsRowBinding implements ViewBinding {
  /**
   * Returned by getRoot; the public root field holds this same object, since bind passes rootView
   * for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatCheckBox checkBox;

  @NonNull
  public final Button comboPicker;

  @NonNull
  public final LinearLayout controlContainer;

  @NonNull
  public final TextView disabledMessage;

  @NonNull
  public final EditText editText;

  /**
   * Same object as rootView; bind takes it from the root view itself rather than through a child
   * lookup.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final Button timePicker;

  @NonNull
  public final TextView title;

  private Sync2PrefsRowBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatCheckBox checkBox, @NonNull Button comboPicker,
      @NonNull LinearLayout controlContainer, @NonNull TextView disabledMessage,
      @NonNull EditText editText, @NonNull RelativeLayout root, @NonNull Spinner spinner,
      @NonNull Button timePicker, @NonNull TextView title) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.comboPicker = comboPicker;
    this.controlContainer = controlContainer;
    this.disabledMessage = disabledMessage;
    this.editText = editText;
    this.root = root;
    this.spinner = spinner;
    this.timePicker = timePicker;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2PrefsRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2PrefsRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the RelativeLayout root is what bind receives and casts; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.sync2_prefs_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2PrefsRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each lookup so that a break leaves it naming the missing view. Checks
    // run check_box, combo_picker, control_container, disabledMessage, edit_text, then spinner,
    // time_picker and title, and only the first absent one is reported.
    missingId: {
      id = R.id.check_box;
      AppCompatCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.combo_picker;
      Button comboPicker = ViewBindings.findChildViewById(rootView, id);
      if (comboPicker == null) {
        break missingId;
      }

      id = R.id.control_container;
      LinearLayout controlContainer = ViewBindings.findChildViewById(rootView, id);
      if (controlContainer == null) {
        break missingId;
      }

      id = R.id.disabledMessage;
      TextView disabledMessage = ViewBindings.findChildViewById(rootView, id);
      if (disabledMessage == null) {
        break missingId;
      }

      id = R.id.edit_text;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // Not looked up by id, because findChildViewById searches only below rootView. A root that
      // is not a RelativeLayout throws ClassCastException here, before spinner, time_picker and
      // title are checked.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.time_picker;
      Button timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView is passed twice, once as the private root and once as the public root field.
      return new Sync2PrefsRowBinding((RelativeLayout) rootView, checkBox, comboPicker,
          controlContainer, disabledMessage, editText, root, spinner, timePicker, title);
    }
    // For example, a layout lacking only the spinner produces "Missing required view with ID:
    // <package>:id/spinner".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
