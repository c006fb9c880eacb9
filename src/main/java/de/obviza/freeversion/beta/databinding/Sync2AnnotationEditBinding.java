/*
 * Binds the sync2_annotation_edit layout, a LinearLayout root with one required EditText,
 * annotation_text. inflate creates the view and defers to bind, which either returns the holder or
 * throws an exception naming the missing view.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2AnnotationEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText annotationText;

  private Sync2AnnotationEditBinding(@NonNull LinearLayout rootView,
      @NonNull EditText annotationText) {
    this.rootView = rootView;
    this.annotationText = annotationText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2AnnotationEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2AnnotationEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the LinearLayout itself for bind. Attaching afterwards requires
    // parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.sync2_annotation_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2AnnotationEditBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the labeled block still serves as the failure path. If annotation_text
    // is absent, the break skips the return and the exception names its resource in the form
    // package:id/annotation_text.
    missingId: {
      id = R.id.annotation_text;
      EditText annotationText = ViewBindings.findChildViewById(rootView, id);
      if (annotationText == null) {
        break missingId;
      }

      return new Sync2AnnotationEditBinding((LinearLayout) rootView, annotationText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
