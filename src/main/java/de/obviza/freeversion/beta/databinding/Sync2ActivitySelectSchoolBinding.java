/*
 * Binds the sync2_activity_select_school layout: a ConstraintLayout root with a search field, a
 * school list, an info area, a no-connection panel and a progress bar. The inflate overloads
 * inflate the layout and hand the root to bind. bind searches the ten required children in order
 * and wraps the included view in a nested ToolbarBinding. The object is built only when every
 * search succeeds; otherwise an exception names the first absent id.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2ActivitySelectSchoolBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds a nested binding for the included layout rather than a raw view, so the widgets inside
   * it are reached through this field's own members.
   */
  @NonNull
  public final ToolbarBinding include;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final LinearLayout infoView;

  @NonNull
  public final RelativeLayout noConnection;

  @NonNull
  public final TextView noInternetConnection;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button refreshButton;

  @NonNull
  public final Button removeSchoolButton;

  @NonNull
  public final RecyclerView schoolList;

  /**
   * This is the androidx.appcompat SearchView, not the platform class, so a platform SearchView
   * under this id fails the cast in bind.
   */
  @NonNull
  public final SearchView svNewSearch;

  private Sync2ActivitySelectSchoolBinding(@NonNull ConstraintLayout rootView,
      @NonNull ToolbarBinding include, @NonNull TextView infoText, @NonNull LinearLayout infoView,
      @NonNull RelativeLayout noConnection, @NonNull TextView noInternetConnection,
      @NonNull ProgressBar progress, @NonNull Button refreshButton,
      @NonNull Button removeSchoolButton, @NonNull RecyclerView schoolList,
      @NonNull SearchView svNewSearch) {
    this.rootView = rootView;
    this.include = include;
    this.infoText = infoText;
    this.infoView = infoView;
    this.noConnection = noConnection;
    this.noInternetConnection = noInternetConnection;
    this.progress = progress;
    this.refreshButton = refreshButton;
    this.removeSchoolButton = removeSchoolButton;
    this.schoolList = schoolList;
    this.svNewSearch = svNewSearch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2ActivitySelectSchoolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2ActivitySelectSchoolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced off here and done by addView below when requested, so parent must be
    // non-null in that case.
    View root = inflater.inflate(R.layout.sync2_activity_select_school, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2ActivitySelectSchoolBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step stores its id before the search, so a break carries the id of the first missing
    // child, and later children are not searched.
    missingId: {
      id = R.id.include;
      // Searched as a plain View, so only the null check applies at this step. The found view is
      // then passed to ToolbarBinding.bind to build the nested binding.
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so the nested binding is built even when a later child
      // turns out to be missing.
      ToolbarBinding binding_include = ToolbarBinding.bind(include);

      id = R.id.infoText;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.infoView;
      LinearLayout infoView = ViewBindings.findChildViewById(rootView, id);
      if (infoView == null) {
        break missingId;
      }

      id = R.id.no_connection;
      RelativeLayout noConnection = ViewBindings.findChildViewById(rootView, id);
      if (noConnection == null) {
        break missingId;
      }

      id = R.id.noInternetConnection;
      TextView noInternetConnection = ViewBindings.findChildViewById(rootView, id);
      if (noInternetConnection == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.refresh_button;
      Button refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.removeSchoolButton;
      Button removeSchoolButton = ViewBindings.findChildViewById(rootView, id);
      if (removeSchoolButton == null) {
        break missingId;
      }

      id = R.id.schoolList;
      RecyclerView schoolList = ViewBindings.findChildViewById(rootView, id);
      if (schoolList == null) {
        break missingId;
      }

      id = R.id.sv_new_search;
      SearchView svNewSearch = ViewBindings.findChildViewById(rootView, id);
      if (svNewSearch == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the root is not a ConstraintLayout.
      return new Sync2ActivitySelectSchoolBinding((ConstraintLayout) rootView, binding_include,
          infoText, infoView, noConnection, noInternetConnection, progress, refreshButton,
          removeSchoolButton, schoolList, svNewSearch);
    }
    // Example: if the include view is found but infoText is missing, id equals R.id.infoText and
    // the message ends with a name of the form package:id/infoText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
