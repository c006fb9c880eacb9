/*
 * Binds one row layout of the phases list: a LinearLayout root with two TextViews, named for the
 * phase number and the phase duration. inflate creates the tree detached, optionally adds it to a
 * parent, and hands it to bind. bind resolves both children by id before calling the private
 * constructor, so a returned binding never holds a null field.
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

public final class Sync2PrefsPhasesItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txvNumberOfPhase;

  @NonNull
  public final TextView txvPhaseDuration;

  private Sync2PrefsPhasesItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView txvNumberOfPhase, @NonNull TextView txvPhaseDuration) {
    this.rootView = rootView;
    this.txvNumberOfPhase = txvNumberOfPhase;
    this.txvPhaseDuration = txvPhaseDuration;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2PrefsPhasesItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2PrefsPhasesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the LinearLayout root, not parent, is returned for
    // bind's cast; a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.sync2_prefs_phases_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2PrefsPhasesItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so on break it names the child that was not found;
    // txvNumberOfPhase is checked first, so it is the one reported when both are absent.
    missingId: {
      id = R.id.txvNumberOfPhase;
      TextView txvNumberOfPhase = ViewBindings.findChildViewById(rootView, id);
      if (txvNumberOfPhase == null) {
        break missingId;
      }

      id = R.id.txvPhaseDuration;
      TextView txvPhaseDuration = ViewBindings.findChildViewById(rootView, id);
      if (txvPhaseDuration == null) {
        break missingId;
      }

      return new Sync2PrefsPhasesItemBinding((LinearLayout) rootView, txvNumberOfPhase,
          txvPhaseDuration);
    }
    // For example, when only txvPhaseDuration is missing the message reads "Missing required view
    // with ID: <package>:id/txvPhaseDuration".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
