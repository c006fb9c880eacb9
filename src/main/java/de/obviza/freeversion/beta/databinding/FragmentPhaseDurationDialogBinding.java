/*
 * Holds typed references to the views of the phase duration dialog layout, one holder per inflated
 * view tree. Each inflate overload inflates R.layout.fragment_phase_duration_dialog and passes the
 * root to bind. bind looks up seven required child views by id in a fixed order and throws a
 * NullPointerException naming the first one it cannot find. A successful bind yields a holder
 * whose getRoot returns the same ConstraintLayout bind received.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class FragmentPhaseDurationDialogBinding implements ViewBinding {
  /**
   * Filled only by bind, which casts its argument to ConstraintLayout, so a layout whose root has
   * another type fails with a ClassCastException before any holder exists.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final LinearLayout phaseContainer;

  @NonNull
  public final LinearLayout phases;

  @NonNull
  public final TextView textView92;

  @NonNull
  public final TextView textView93;

  @NonNull
  public final TextView textView95;

  @NonNull
  public final TextView textView97;

  /**
   * Private, so a holder can only come from bind after all seven lookups have succeeded; the
   * constructor itself checks nothing.
   */
  private FragmentPhaseDurationDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button closeButton, @NonNull LinearLayout phaseContainer,
      @NonNull LinearLayout phases, @NonNull TextView textView92, @NonNull TextView textView93,
      @NonNull TextView textView95, @NonNull TextView textView97) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.phaseContainer = phaseContainer;
    this.phases = phases;
    this.textView92 = textView92;
    this.textView93 = textView93;
    this.textView95 = textView95;
    this.textView97 = textView97;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhaseDurationDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the root's layout_
    // attributes are not applied and the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhaseDurationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, but a non-null parent still lets it build layout
    // params. Attaching happens by hand below, so attachToParent true with a null parent fails at
    // parent.addView.
    View root = inflater.inflate(R.layout.fragment_phase_duration_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhaseDurationDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id, so a missing view can be named in the exception.
    int id;
    // Any failed lookup breaks straight to the throw after this block, and the return inside it
    // runs only when every lookup succeeds. Lookups search the descendants of rootView, not
    // rootView itself. For example, if closeButton is found but phaseContainer is not, id still
    // holds R.id.phaseContainer at the break.
    missingId: {
      id = R.id.closeButton;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.phaseContainer;
      LinearLayout phaseContainer = ViewBindings.findChildViewById(rootView, id);
      if (phaseContainer == null) {
        break missingId;
      }

      id = R.id.phases;
      LinearLayout phases = ViewBindings.findChildViewById(rootView, id);
      if (phases == null) {
        break missingId;
      }

      id = R.id.textView92;
      TextView textView92 = ViewBindings.findChildViewById(rootView, id);
      if (textView92 == null) {
        break missingId;
      }

      id = R.id.textView93;
      TextView textView93 = ViewBindings.findChildViewById(rootView, id);
      if (textView93 == null) {
        break missingId;
      }

      id = R.id.textView95;
      TextView textView95 = ViewBindings.findChildViewById(rootView, id);
      if (textView95 == null) {
        break missingId;
      }

      id = R.id.textView97;
      TextView textView97 = ViewBindings.findChildViewById(rootView, id);
      if (textView97 == null) {
        break missingId;
      }

      return new FragmentPhaseDurationDialogBinding((ConstraintLayout) rootView, closeButton,
          phaseContainer, phases, textView92, textView93, textView95, textView97);
    }
    // getResourceName turns the int id into its full package:type/entry name so the message
    // identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
