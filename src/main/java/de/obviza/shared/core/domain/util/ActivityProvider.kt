/*
 * Lifecycle callbacks that also expose the current activity, possibly null.
 */
package de.obviza.shared.core.domain.util

import android.app.Activity
import android.app.Application

interface ActivityProvider: Application.ActivityLifecycleCallbacks {
    val current: Activity?
}
