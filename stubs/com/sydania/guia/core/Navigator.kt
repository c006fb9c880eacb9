// Stand-in for the unserved Compose navigation library Guia (renamed com.sydania.guia): a
// backstack of NavigationKeys kept in Compose state; each change records the transition that
// NavContainer plays for it (an override for the new top node's class, else the default).
package com.sydania.guia.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import com.sydania.guia.animation.EnterExitTransition
import com.sydania.guia.animation.NavTransition
import kotlin.reflect.KClass

class Navigator(
    initialBackstack: List<BackstackEntry>,
    private val defaultTransition: NavTransition? = null,
) {
    private var entries by mutableStateOf(initialBackstack)

    val backstack: List<BackstackEntry>
        get() = entries

    val overrideTransitions: MutableMap<KClass<out NavigationNode>, EnterExitTransition> = mutableMapOf()

    /** Transition of the last backstack change and whether it went back. */
    var transition: EnterExitTransition = EnterExitTransition.None
        private set
    var isPop: Boolean = false
        private set

    fun setBackstack(entries: List<BackstackEntry>) {
        val old = this.entries
        val top = entries.last()
        isPop = top in old && top != old.last()
        val node = (top.navigationKey as? NavigationKey.WithNode<*>)?.navigationNode()
        transition = node?.let { overrideTransitions[it::class] }
            ?: defaultTransition?.let { if (isPop) it.popEnterExit else it.enterExit }
            ?: EnterExitTransition.None
        this.entries = entries
        // The old top is cleared by NavContainer once its exit has played.
        old.filter { it !in entries && it != old.last() }.forEach { it.viewModelStore.clear() }
    }
}

class NavigatorConfigBuilder {
    internal var defaultTransition: NavTransition? = null

    fun defaultTransition(transition: () -> NavTransition) {
        defaultTransition = transition()
    }
}

/** A navigator starting at [initialKey], saved with the composition's saved state. */
@Composable
fun rememberNavigator(
    initialKey: NavigationKey,
    initialize: NavigatorConfigBuilder.() -> Unit = {},
): Navigator {
    val transition = NavigatorConfigBuilder().apply(initialize).defaultTransition
    return rememberSaveable(
        saver = Saver<Navigator, ArrayList<BackstackEntry>>(
            save = { ArrayList(it.backstack) },
            restore = { Navigator(it, transition) },
        ),
    ) {
        Navigator(listOf(BackstackEntry(initialKey)), transition)
    }
}
