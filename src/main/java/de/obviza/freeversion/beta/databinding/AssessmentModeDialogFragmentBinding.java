/*
 * Binds the assessment_mode_dialog_fragment layout: a LinearLayout root with three TextViews,
 * continueFromLastUnit, manualSelection and randomSelection. inflate builds and optionally
 * attaches the tree. bind fetches each TextView by id and throws with the resource name of the
 * first one absent.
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

@SuppressWarnings("MethodOverridesInaccessibleMethodOfSuper")
public final class AssessmentModeDialogFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView continueFromLastUnit;

  @NonNull
  public final TextView manualSelection;

  @NonNull
  public final TextView randomSelection;

  private AssessmentModeDialogFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView continueFromLastUnit, @NonNull TextView manualSelection,
      @NonNull TextView randomSelection) {
    this.rootView = rootView;
    this.continueFromLastUnit = continueFromLastUnit;
    this.manualSelection = manualSelection;
    this.randomSelection = randomSelection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssessmentModeDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root element's layout_ attributes have no parent to generate
    // LayoutParams from, so they are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssessmentModeDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.assessment_mode_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssessmentModeDialogFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is the single exit for failures. Each break skips the constructor and
    // falls through to the exception, carrying the id that failed.
    missingId: {
      id = R.id.continueFromLastUnit;
      TextView continueFromLastUnit = ViewBindings.findChildViewById(rootView, id);
      if (continueFromLastUnit == null) {
        break missingId;
      }

      id = R.id.manualSelection;
      TextView manualSelection = ViewBindings.findChildViewById(rootView, id);
      if (manualSelection == null) {
        break missingId;
      }

      id = R.id.randomSelection;
      TextView randomSelection = ViewBindings.findChildViewById(rootView, id);
      if (randomSelection == null) {
        break missingId;
      }

      // Constructed only once all three lookups returned non-null, which keeps the @NonNull
      // promise on every field.
      return new AssessmentModeDialogFragmentBinding((LinearLayout) rootView, continueFromLastUnit,
          manualSelection, randomSelection);
    }
    // For example, if manualSelection is missing, continueFromLastUnit was already found and id
    // equals R.id.manualSelection, so the message ends with that entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
