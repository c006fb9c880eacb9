/*
 * Holds typed references to the views of the number_picker layout: a LinearLayout root with
 * decrement and increment TextViews and a middle text TextView. Callers get an instance either
 * from inflate, which builds the layout and passes its root to bind, or from bind on a view that
 * is already inflated. bind looks up each child id in turn and throws a NullPointerException
 * naming the first id it cannot find.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class NumberPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView decBtn;

  @NonNull
  public final TextView incBtn;

  @NonNull
  public final TextView text;

  private NumberPickerBinding(@NonNull LinearLayout rootView, @NonNull TextView decBtn,
      @NonNull TextView incBtn, @NonNull TextView text) {
    this.rootView = rootView;
    this.decBtn = decBtn;
    this.incBtn = incBtn;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NumberPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NumberPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout parameters.
    // Attaching is done by hand below, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.number_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NumberPickerBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last id tried, so breaking out of this block leaves the missing view's id for
    // the message. For example, if incBtn and text are both absent, the message names incBtn
    // because it is checked first.
    missingId: {
      id = R.id.decBtn;
      TextView decBtn = ViewBindings.findChildViewById(rootView, id);
      if (decBtn == null) {
        break missingId;
      }

      id = R.id.incBtn;
      TextView incBtn = ViewBindings.findChildViewById(rootView, id);
      if (incBtn == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new NumberPickerBinding((LinearLayout) rootView, decBtn, incBtn, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
