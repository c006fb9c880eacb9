/*
 * Holds direct references to the six child views of the week board layout, so callers use typed
 * fields instead of lookups. inflate builds the tree and passes its root to bind. bind looks up
 * every child in a fixed order and calls the private constructor once all exist; otherwise it
 * throws with the name of the first absent id. Instances share no state.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class FragmentWeekBoardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView leaderboardList;

  @NonNull
  public final RelativeLayout noConnection;

  @NonNull
  public final TextView noInternetConnection;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button refreshButton;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Private so instances come only from bind, which has already checked each view for null.
   */
  private FragmentWeekBoardBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView leaderboardList, @NonNull RelativeLayout noConnection,
      @NonNull TextView noInternetConnection, @NonNull ProgressBar progress,
      @NonNull Button refreshButton, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.leaderboardList = leaderboardList;
    this.noConnection = noConnection;
    this.noInternetConnection = noInternetConnection;
    this.progress = progress;
    this.refreshButton = refreshButton;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Creates the tree detached, with no parent to supply layout parameters.
   */
  @NonNull
  public static FragmentWeekBoardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot stays false so the inflater returns the layout root rather than the parent, and
   * bind needs that root. With attachToParent true, parent must be non-null or addView throws
   * NullPointerException.
   */
  @NonNull
  public static FragmentWeekBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_week_board, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The first lookup that returns null ends the block, so later views are not checked and only
   * that id is reported.
   */
  @NonNull
  public static FragmentWeekBoardBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.leaderboardList;
      RecyclerView leaderboardList = ViewBindings.findChildViewById(rootView, id);
      if (leaderboardList == null) {
        break missingId;
      }

      // These ids use underscores (no_connection, refresh_button), while the fields use camel
      // case.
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

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type throws ClassCastException
      // here.
      return new FragmentWeekBoardBinding((ConstraintLayout) rootView, leaderboardList, noConnection,
          noInternetConnection, progress, refreshButton, swipeRefresh);
    }
    // id still holds the value set just before the failed lookup, and getResourceName turns it
    // into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
