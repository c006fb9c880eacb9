/*
 * Binds the sync2_activity_game_select_subject layout: a RelativeLayout root holding a
 * LinearLayout, a progress bar, a TextView and a RecyclerView. inflate creates the views and
 * passes them to bind. bind resolves every field by id before the constructor runs, so each public
 * field is non-null once an instance exists.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2ActivityGameSelectSubjectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView selectBook;

  @NonNull
  public final RecyclerView subjectList;

  private Sync2ActivityGameSelectSubjectBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout emptyView, @NonNull ProgressBar progress,
      @NonNull TextView selectBook, @NonNull RecyclerView subjectList) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.progress = progress;
    this.selectBook = selectBook;
    this.subjectList = subjectList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2ActivityGameSelectSubjectBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a standalone inflation, with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2ActivityGameSelectSubjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation rather than by the inflater, so the layout's own
    // top view is what gets bound in both cases. Calling with attachToParent true and a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.sync2_activity_game_select_subject, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2ActivityGameSelectSubjectBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in field order, and the first null stops the rest, so later views are never
      // searched.
      id = R.id.emptyView;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.selectBook;
      TextView selectBook = ViewBindings.findChildViewById(rootView, id);
      if (selectBook == null) {
        break missingId;
      }

      id = R.id.subjectList;
      RecyclerView subjectList = ViewBindings.findChildViewById(rootView, id);
      if (subjectList == null) {
        break missingId;
      }

      // Only reached when all four lookups succeed. The root is cast without a check, so a root
      // that is not a RelativeLayout fails with ClassCastException.
      return new Sync2ActivityGameSelectSubjectBinding((RelativeLayout) rootView, emptyView,
          progress, selectBook, subjectList);
    }
    // getResourceName turns the remembered id into its full package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
