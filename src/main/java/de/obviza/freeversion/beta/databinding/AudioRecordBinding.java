/*
 * Binds the audio_record layout: a RelativeLayout root holding two ImageViews, a Button and a
 * TextView. Both inflate methods end in bind. bind searches for microphone, record, timer and
 * visualizer in that order and returns a binding only when all four are present.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

@SuppressWarnings("MethodOverridesInaccessibleMethodOfSuper")
public final class AudioRecordBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView microphone;

  @NonNull
  public final Button record;

  @NonNull
  public final TextView timer;

  @NonNull
  public final ImageView visualizer;

  private AudioRecordBinding(@NonNull RelativeLayout rootView, @NonNull ImageView microphone,
      @NonNull Button record, @NonNull TextView timer, @NonNull ImageView visualizer) {
    this.rootView = rootView;
    this.microphone = microphone;
    this.record = record;
    this.timer = timer;
    this.visualizer = visualizer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false whatever attachToParent says. inflate then returns the new
    // root rather than the parent, which is what bind needs to cast.
    View root = inflater.inflate(R.layout.audio_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioRecordBinding bind(@NonNull View rootView) {
    int id;
    // Because id is reassigned before each search, the exception after the block reports exactly
    // the view whose lookup returned null.
    missingId: {
      id = R.id.microphone;
      ImageView microphone = ViewBindings.findChildViewById(rootView, id);
      if (microphone == null) {
        break missingId;
      }

      id = R.id.record;
      Button record = ViewBindings.findChildViewById(rootView, id);
      if (record == null) {
        break missingId;
      }

      id = R.id.timer;
      TextView timer = ViewBindings.findChildViewById(rootView, id);
      if (timer == null) {
        break missingId;
      }

      // visualizer is checked last. If timer is also missing, the message names timer instead.
      id = R.id.visualizer;
      ImageView visualizer = ViewBindings.findChildViewById(rootView, id);
      if (visualizer == null) {
        break missingId;
      }

      // The RelativeLayout cast is the last check. Any other root type throws ClassCastException
      // instead of the missing-view NullPointerException.
      return new AudioRecordBinding((RelativeLayout) rootView, microphone, record, timer,
          visualizer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
