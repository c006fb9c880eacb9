/*
 * Binds the play_audio_button layout: a ConstraintLayout root around a CircleProgressView with id
 * audioProgress. Instances come only from bind, either called directly on an existing view or
 * reached through inflate. bind throws a NullPointerException naming audioProgress if that child
 * is absent.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.grabner.circleprogress.CircleProgressView;

import de.obviza.freeversion.beta.R;

public final class PlayAudioButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleProgressView audioProgress;

  private PlayAudioButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleProgressView audioProgress) {
    this.rootView = rootView;
    this.audioProgress = audioProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayAudioButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayAudioButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent only provides layout parameters, and addView below
    // does the attaching when asked.
    View root = inflater.inflate(R.layout.play_audio_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayAudioButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.audioProgress;
      CircleProgressView audioProgress = ViewBindings.findChildViewById(rootView, id);
      if (audioProgress == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout.
      return new PlayAudioButtonBinding((ConstraintLayout) rootView, audioProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
