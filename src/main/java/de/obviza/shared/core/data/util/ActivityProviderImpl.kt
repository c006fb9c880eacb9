/*
 * Acts as an activity lifecycle listener whose only state is current. Pause, stop and state-saving
 * events leave it unchanged, so a paused or stopped activity is still returned.
 */
package de.obviza.shared.core.data.util

import android.app.Activity
import android.os.Bundle
import de.obviza.shared.core.domain.util.ActivityProvider

/**
 * Keeps the activity that was created, started or resumed last, until it is destroyed.
 */
class ActivityProviderImpl : ActivityProvider {
    override var current: Activity? = null
        private set

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        current = activity
    }

    override fun onActivityStarted(activity: Activity) {
        current = activity
    }

    override fun onActivityResumed(activity: Activity) {
        current = activity
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // The identity check means that when an older activity is destroyed after a newer one has
        // resumed, the newer one stays current.
        if (current === activity) current = null
    }
}
