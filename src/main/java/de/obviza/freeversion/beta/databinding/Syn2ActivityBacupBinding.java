/*
 * Binds syn2_activity_bacup, a ConstraintLayout root, to nine children: a guideline, an image, a
 * premium button, five text views and a toolbar. bind looks them up by id one after another, in
 * the order the fields are declared, and stops at the first null. The NullPointerException then
 * names that id, and no later lookups run. Only after all nine are found is the root cast and the
 * binding built. The constructor stores each view once in a final field.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Syn2ActivityBacupBinding implements ViewBinding {
  /**
   * Private; getRoot returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The guideline is looked up and held like any other child, so it must exist under guideline4
   * for bind to succeed.
   */
  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final Button moreAboutPremiumButton;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView textView9;

  @NonNull
  public final Toolbar toolbar;

  private Syn2ActivityBacupBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline4, @NonNull ImageView imageView4,
      @NonNull Button moreAboutPremiumButton, @NonNull TextView textView10,
      @NonNull TextView textView2, @NonNull TextView textView5, @NonNull TextView textView8,
      @NonNull TextView textView9, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.guideline4 = guideline4;
    this.imageView4 = imageView4;
    this.moreAboutPremiumButton = moreAboutPremiumButton;
    this.textView10 = textView10;
    this.textView2 = textView2;
    this.textView5 = textView5;
    this.textView8 = textView8;
    this.textView9 = textView9;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Syn2ActivityBacupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Syn2ActivityBacupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params during inflation; the root is attached by hand
    // afterwards, and only when the flag is true.
    View root = inflater.inflate(R.layout.syn2_activity_bacup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Syn2ActivityBacupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.guideline4;
      Guideline guideline4 = ViewBindings.findChildViewById(rootView, id);
      if (guideline4 == null) {
        break missingId;
      }

      // Reached only when guideline4 was found; a missing image alone makes the message name
      // imageView4.
      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.moreAboutPremiumButton;
      Button moreAboutPremiumButton = ViewBindings.findChildViewById(rootView, id);
      if (moreAboutPremiumButton == null) {
        break missingId;
      }

      id = R.id.textView10;
      TextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      // textView2 comes after textView10 because lookups follow field order, so with both missing
      // the message names textView10.
      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The view is cast to the AppCompat Toolbar on assignment, so another toolbar class under
      // this id fails with a ClassCastException.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The constructor call passes all nine children in the same order the constructor declares
      // them.
      return new Syn2ActivityBacupBinding((ConstraintLayout) rootView, guideline4, imageView4,
          moreAboutPremiumButton, textView10, textView2, textView5, textView8, textView9, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name of the one id held when the block was left.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
