/*
 * Supplies the transition for the next navigation: the custom one once set, otherwise the Material
 * shared-axis X default.
 */
package de.obviza.ui.navigation

import com.sydania.guia.animation.NavTransition

class NavTransitionHolder {
    val defaultTransition: NavTransition = MaterialSharedAxisTransitionX

    private var customTransition: NavTransition? = null

    var nodeTransition : NavTransition
        get() = customTransition ?: defaultTransition
        set(value) {
            // Never set back to null; resetting means assigning defaultTransition, as
            // overrideNavTransition does.
            customTransition = value
        }
}
