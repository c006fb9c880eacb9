/*
 * Switches between a loader container and a content container with crossfades. It also installs
 * the toolbar as action bar with the home button enabled. The containers and animations are
 * protected fields that a subclass must fill before showLoaderProgress has any effect.
 */
package de.obviza.sync2.ui.base;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import de.obviza.freeversion.beta.R;

/**
 * Activity that handles loader containers and provides shared methods to show/hide
 * loader container and content container.
 */
public class LoaderActivity extends BaseSync2Activity {

    /**
     * Set by LoaderActivity_ after each setContentView. It is null until then, and
     * showLoaderProgress does nothing while it is null.
     */
    protected View loaderContainer;

    protected View contentContainer;

    protected ProgressBar loaderProgressBar;

    protected TextView loaderMessage;

    /**
     * Loaded by LoaderActivity_ before the base onCreate, so it is ready before any layout is
     * shown.
     */
    protected Animation fadeOutAnimation;

    protected Animation fadeInAnimation;

    @Override
    protected void initToolBar() {

        // Expects a toolbar with this id in the layout. Otherwise the support action bar calls
        // that follow have nothing to act on.
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    protected void showLoaderProgress(boolean show, String message) {
        // the message is currently not shown
        showLoaderProgress(show);
    }

    protected void showLoaderProgress(boolean show) {

        // Both containers are required. If either is missing, the call does nothing.
        if (loaderContainer != null && contentContainer != null) {

            // cancel all animations
            loaderContainer.clearAnimation();
            // Any fade still running is cancelled first, so a quick show then hide does not finish
            // with the older animation.
            contentContainer.clearAnimation();

            // setup new animations for views
            loaderContainer.startAnimation(show ? fadeInAnimation : fadeOutAnimation);
            contentContainer.startAnimation(show ? fadeOutAnimation : fadeInAnimation);

            // Visibility jumps straight to the end state, and the fades only animate the change.
            // Example: show=true makes the loader VISIBLE with a fade-in and the content GONE with
            // a fade-out.
            loaderContainer.setVisibility(show ? View.VISIBLE : View.GONE);
            contentContainer.setVisibility(show ? View.GONE : View.VISIBLE);

        }
    }



}
