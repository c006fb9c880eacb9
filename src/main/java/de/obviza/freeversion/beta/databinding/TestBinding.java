/*
 * Holds typed references to the views of the test layout, whose root is a ConstraintLayout: a
 * button, a guideline, an animation view and two text views. inflate builds the layout and passes
 * it to bind. bind finds the five children in a fixed order and constructs the object only when
 * all are present. Otherwise it throws an exception naming the first missing id.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import de.obviza.freeversion.beta.R;

public final class TestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buyPremiumButton;

  @NonNull
  public final Guideline guideline23;

  @NonNull
  public final LottieAnimationView plussAnimation;

  @NonNull
  public final TextView textView90;

  @NonNull
  public final TextView textView91;

  /**
   * Private, so instances are built only by bind after every lookup succeeded.
   */
  private TestBinding(@NonNull ConstraintLayout rootView, @NonNull Button buyPremiumButton,
      @NonNull Guideline guideline23, @NonNull LottieAnimationView plussAnimation,
      @NonNull TextView textView90, @NonNull TextView textView91) {
    this.rootView = rootView;
    this.buyPremiumButton = buyPremiumButton;
    this.guideline23 = guideline23;
    this.plussAnimation = plussAnimation;
    this.textView90 = textView90;
    this.textView91 = textView91;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent supplies layout params only. Attaching is done by addView so that root stays the
    // inflated layout. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves the missing id in id for the
    // message below.
    missingId: {
      id = R.id.buyPremiumButton;
      Button buyPremiumButton = ViewBindings.findChildViewById(rootView, id);
      if (buyPremiumButton == null) {
        break missingId;
      }

      id = R.id.guideline23;
      // A Guideline is a view in the tree, so it is looked up and required just like the visible
      // children.
      Guideline guideline23 = ViewBindings.findChildViewById(rootView, id);
      if (guideline23 == null) {
        break missingId;
      }

      id = R.id.plussAnimation;
      LottieAnimationView plussAnimation = ViewBindings.findChildViewById(rootView, id);
      if (plussAnimation == null) {
        break missingId;
      }

      id = R.id.textView90;
      TextView textView90 = ViewBindings.findChildViewById(rootView, id);
      if (textView90 == null) {
        break missingId;
      }

      id = R.id.textView91;
      TextView textView91 = ViewBindings.findChildViewById(rootView, id);
      if (textView91 == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new TestBinding((ConstraintLayout) rootView, buyPremiumButton, guideline23,
          plussAnimation, textView90, textView91);
    }
    // Reached only by a break. For example, if plussAnimation is missing, buyPremiumButton and
    // guideline23 have passed, id is R.id.plussAnimation, and the message ends with a name of the
    // form package:id/plussAnimation. textView90 and textView91 are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
