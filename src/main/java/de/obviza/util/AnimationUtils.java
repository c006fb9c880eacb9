package de.obviza.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

/**
 * View animations of the older screens.
 */
public final class AnimationUtils {

    private AnimationUtils() {
    }

    /** An AnimationListener whose callbacks do nothing; override the ones needed. */
    public static class SimpleAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /** Moves a progress bar from one value to another. */
    public static class ProgressBarAnimation extends Animation {
        private final ProgressBar progressBar;
        private final float from;
        private final float to;

        public ProgressBarAnimation(ProgressBar progressBar, float from, float to) {
            this.progressBar = progressBar;
            this.from = from;
            this.to = to;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            progressBar.setProgress((int) (from + (to - from) * interpolatedTime));
        }
    }

    public static Animation loadAnimation(Context context, int animationId) {
        return android.view.animation.AnimationUtils.loadAnimation(context, animationId);
    }

    /**
     * Turns "from" like a card until it is edge-on, then shows "to" and turns it back in; the two
     * halves take the duration together. The listener hears the start of the first half and the end
     * of the second.
     */
    public static void flipChangeAnimation(final View from, final View to, long duration,
                                           final Animation.AnimationListener listener) {
        final Animation turnIn = new ScaleAnimation(0f, 1f, 1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        turnIn.setDuration(duration / 2);
        turnIn.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        Animation turnOut = new ScaleAnimation(1f, 0f, 1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        turnOut.setDuration(duration / 2);
        turnOut.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (from != to) {
                    from.setVisibility(View.GONE);
                }
                to.setVisibility(View.VISIBLE);
                to.startAnimation(turnIn);
            }
        });
        from.startAnimation(turnOut);
    }
}
