/*
 * Generated subclass that inflates the phase row layout into itself and then binds the two
 * TextViews. Create it with build(), so the views exist before bind() is called.
 */
package de.obviza.sync2.ui.preferences;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import de.obviza.freeversion.beta.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhaseDurationItemView_ extends PhaseDurationItemView implements HasViews, OnViewChangedListener
{
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PhaseDurationItemView_(Context context) {
        super(context);
        init_();
    }

    public static PhaseDurationItemView build(Context context) {
        PhaseDurationItemView_ view = new PhaseDurationItemView_(context);
        // A view built in code gets no framework inflate callback, so build() calls
        // onFinishInflate itself to load the layout.
        view.onFinishInflate();
        return view;
    }

    public void onFinishInflate() {
        // The flag makes the layout inflate only once, even if onFinishInflate runs again later.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.sync2_prefs_phases_item, this);
            // Notifying runs onViewChanged, which looks up both TextViews in the layout just
            // inflated.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view's own notifier is swapped in as the current one just long enough to register
        // this view. The previous notifier is then restored, so other registrations are not
        // affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        txvNumberOfPhase = (TextView) hasViews.internalFindViewById(R.id.txvNumberOfPhase);
        txvPhaseDuration = (TextView) hasViews.internalFindViewById(R.id.txvPhaseDuration);
    }
}
