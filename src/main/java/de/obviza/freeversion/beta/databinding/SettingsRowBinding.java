/*
 * Binds one settings_row layout: a title, a switch, a combo button, a number picker and a time
 * button inside a control container. inflate creates the row, and bind resolves six children by
 * id. bind takes the RelativeLayout root itself for the root field. The row holds every control
 * kind at once, and this class sets no visibility on them.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;
import de.obviza.vtrainer.custom.numberpicker.NumberPicker;

public final class SettingsRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SwitchCompat checkBox;

  @NonNull
  public final Button comboPicker;

  @NonNull
  public final LinearLayout controlContainer;

  /**
   * The imported custom NumberPicker type, not android.widget.NumberPicker. The lookup fails with
   * a ClassCastException if the layout uses another type for this id.
   */
  @NonNull
  public final NumberPicker numberPicker;

  /**
   * Same object as rootView, so getRoot() and root return the same view. It is set in bind by
   * casting, not by lookup.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final Button timePicker;

  @NonNull
  public final TextView title;

  private SettingsRowBinding(@NonNull RelativeLayout rootView, @NonNull SwitchCompat checkBox,
      @NonNull Button comboPicker, @NonNull LinearLayout controlContainer,
      @NonNull NumberPicker numberPicker, @NonNull RelativeLayout root, @NonNull Button timePicker,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.comboPicker = comboPicker;
    this.controlContainer = controlContainer;
    this.numberPicker = numberPicker;
    this.root = root;
    this.timePicker = timePicker;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params. The row is attached by addView below, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.settings_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsRowBinding bind(@NonNull View rootView) {
    int id;
    // Children are checked in the order check_box, combo_picker, control_container, number_picker,
    // time_picker, title. id tracks the current one, so a row missing only time_picker fails with
    // R.id.time_picker.
    missingId: {
      id = R.id.check_box;
      SwitchCompat checkBox = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.number_picker;
      NumberPicker numberPicker = ViewBindings.findChildViewById(rootView, id);
      if (numberPicker == null) {
        break missingId;
      }

      // This line sits between lookups but looks nothing up, so it cannot break out. A root that
      // is not a RelativeLayout throws ClassCastException here, before time_picker is looked up.
      RelativeLayout root = (RelativeLayout) rootView;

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

      // rootView and root both receive the same RelativeLayout.
      return new SettingsRowBinding((RelativeLayout) rootView, checkBox, comboPicker,
          controlContainer, numberPicker, root, timePicker, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
