/*
 * Holds direct references to the four child views of the game toolbar layout. inflate builds the
 * tree and passes its root to bind. bind looks up the children in order and returns a new instance
 * only when all are present; otherwise it throws, naming the first absent id.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class GameToolbarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView starCount;

  @NonNull
  public final ImageView starIcon;

  @NonNull
  public final RelativeLayout stars;

  @NonNull
  public final TextView title;

  private GameToolbarBinding(@NonNull RelativeLayout rootView, @NonNull TextView starCount,
      @NonNull ImageView starIcon, @NonNull RelativeLayout stars, @NonNull TextView title) {
    this.rootView = rootView;
    this.starCount = starCount;
    this.starIcon = starIcon;
    this.stars = stars;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GameToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating without attaching keeps the layout root as the returned view for bind. A null parent
   * with attachToParent true fails at addView.
   */
  @NonNull
  public static GameToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.game_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GameToolbarBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.starCount;
      TextView starCount = ViewBindings.findChildViewById(rootView, id);
      if (starCount == null) {
        break missingId;
      }

      id = R.id.starIcon;
      ImageView starIcon = ViewBindings.findChildViewById(rootView, id);
      if (starIcon == null) {
        break missingId;
      }

      id = R.id.stars;
      RelativeLayout stars = ViewBindings.findChildViewById(rootView, id);
      if (stars == null) {
        break missingId;
      }

      // title is looked up last, so if both stars and title are absent, only stars is named in the
      // exception.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must itself be a RelativeLayout, or this cast throws ClassCastException.
      return new GameToolbarBinding((RelativeLayout) rootView, starCount, starIcon, stars, title);
    }
    // Converts the failing id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
