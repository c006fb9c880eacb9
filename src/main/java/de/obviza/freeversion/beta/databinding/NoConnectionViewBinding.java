/*
 * Wraps the no_connection_view layout, a ConstraintLayout root with a Guideline, a Lottie
 * animation view, a no-internet text and a try-again button. inflate builds the tree and passes
 * its root to bind. bind resolves the four children by ID, reuses the root as noConnectionView and
 * returns the binding, or throws naming the first ID not found, so getRoot and noConnectionView
 * return the same object.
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

public final class NoConnectionViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Guideline is a ConstraintLayout helper view; it is bound as a required child like the visible
   * views.
   */
  @NonNull
  public final Guideline guideline15;

  @NonNull
  public final LottieAnimationView noConnectionAnimation;

  @NonNull
  public final ConstraintLayout noConnectionView;

  @NonNull
  public final TextView noInternetConnection;

  @NonNull
  public final Button tryAgainButton;

  private NoConnectionViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline15, @NonNull LottieAnimationView noConnectionAnimation,
      @NonNull ConstraintLayout noConnectionView, @NonNull TextView noInternetConnection,
      @NonNull Button tryAgainButton) {
    this.rootView = rootView;
    this.guideline15 = guideline15;
    this.noConnectionAnimation = noConnectionAnimation;
    this.noConnectionView = noConnectionView;
    this.noInternetConnection = noInternetConnection;
    this.tryAgainButton = tryAgainButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoConnectionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoConnectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root, not the parent.
    View root = inflater.inflate(R.layout.no_connection_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoConnectionViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.guideline15;
      Guideline guideline15 = ViewBindings.findChildViewById(rootView, id);
      if (guideline15 == null) {
        break missingId;
      }

      id = R.id.noConnectionAnimation;
      LottieAnimationView noConnectionAnimation = ViewBindings.findChildViewById(rootView, id);
      if (noConnectionAnimation == null) {
        break missingId;
      }

      // noConnectionView is the root itself, so it is cast instead of looked up; id is not
      // reassigned here, which is fine because this step cannot break out, and the next lookup
      // sets id again before it can fail.
      ConstraintLayout noConnectionView = (ConstraintLayout) rootView;

      id = R.id.noInternetConnection;
      TextView noInternetConnection = ViewBindings.findChildViewById(rootView, id);
      if (noInternetConnection == null) {
        break missingId;
      }

      id = R.id.tryAgainButton;
      Button tryAgainButton = ViewBindings.findChildViewById(rootView, id);
      if (tryAgainButton == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the root cast throws ClassCastException if
      // it is not a ConstraintLayout.
      return new NoConnectionViewBinding((ConstraintLayout) rootView, guideline15,
          noConnectionAnimation, noConnectionView, noInternetConnection, tryAgainButton);
    }
    // id holds the ID of the lookup that broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
