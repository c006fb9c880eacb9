/*
 * Wraps the migration_final_frg layout: a FrameLayout root holding a content LinearLayout, a
 * progress bar, a WebView and two buttons with IDs try_7_days and try_90_days. The inflate
 * overloads produce the tree and give its root to bind. bind resolves all five children in a fixed
 * order and returns the binding only when each was found; otherwise it throws naming the first
 * missing ID.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class MigrationFinalFrgBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button try7Days;

  @NonNull
  public final Button try90Days;

  @NonNull
  public final WebView webView;

  private MigrationFinalFrgBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout content,
      @NonNull ProgressBar progress, @NonNull Button try7Days, @NonNull Button try90Days,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.content = content;
    this.progress = progress;
    this.try7Days = try7Days;
    this.try90Days = try90Days;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and attachToParent false.
   */
  @NonNull
  public static MigrationFinalFrgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MigrationFinalFrgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.migration_final_frg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MigrationFinalFrgBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order content, progress, try_7_days, try_90_days, webView; the first null
    // breaks out, so a layout missing both progress and webView reports progress.
    missingId: {
      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.try_7_days;
      Button try7Days = ViewBindings.findChildViewById(rootView, id);
      if (try7Days == null) {
        break missingId;
      }

      id = R.id.try_90_days;
      Button try90Days = ViewBindings.findChildViewById(rootView, id);
      if (try90Days == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // All five children are non-null at this point; only a root that is not a FrameLayout can
      // still fail, through the cast.
      return new MigrationFinalFrgBinding((FrameLayout) rootView, content, progress, try7Days,
          try90Days, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
