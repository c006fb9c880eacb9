/*
 * Base coordinator that turns DataBundles into Nodes and drives a Navigator with them. Subclasses
 * supply data, a map from a bundle's simple class name to a NodeInfo holding a node full name and
 * a factory. getFactory builds the node for pushes, and getNavigationKeyClassNameByBundleType
 * gives the full name used as the pop target. Each operation calls the navigator first and only
 * then runs the optional action. overrideNavTransition swaps the shared transition holder's value
 * around a block of these calls.
 */
package de.obviza.ui.navigation

import com.sydania.guia.animation.NavTransition
import com.sydania.guia.core.Navigator
import com.sydania.guia.extensions.popToRoot

import de.obviza.shared.domain.manager.NodeResultManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.navigation.coordinator.QCoordinatorProtocol
import de.obviza.ui.navigation.extension.navigate
import de.obviza.ui.navigation.extension.popTo
import de.obviza.ui.navigation.extension.replaceLast
import de.obviza.ui.navigation.extension.setRoot
import de.obviza.ui.node.Node

import org.koin.ext.getFullName

abstract class QCoordinator(
    private val navigator: Navigator,
    override val navTransitionHolder: NavTransitionHolder,
    val nodeResultManager: NodeResultManager
): QCoordinatorProtocol, QFactoryProvider {

    /**
     * Root, route and replaceLast read nodeTransition at call time, so a transition set by
     * overrideNavTransition applies to them.
     */
    override fun root(
        data: DataBundle,
        action: (() -> Unit)?
    ) {
        navigator.setRoot(getFactory(data), navTransitionHolder.nodeTransition)
        action?.invoke()
    }

    override fun route(
        data: DataBundle,
        action: (() -> Unit)?
    ) {
        navigator.navigate(getFactory(data), navTransitionHolder.nodeTransition)
        action?.invoke()
    }

    override fun replaceLast(
        bundle: DataBundle,
        action: (() -> Unit)?
    ) {
        navigator.replaceLast(getFactory(bundle), navTransitionHolder.nodeTransition)
        action?.invoke()
    }

    override fun popBack(last: String, action: (() -> Unit)?) {
        // Pops inclusively to the entry registered for the bundle type named by last.
        navigator.popTo(getNavigationKeyClassNameByBundleType(last), true)
        action?.invoke()
    }

    override fun popToRoot(action: (() -> Unit)?) {
        navigator.popToRoot()
        action?.invoke()
    }

    override fun isRoot(): Boolean {
        // An empty backstack also counts as root, not only a single entry.
        return navigator.backstack.size <= 1
    }

    override fun popTo(
        bundle: String,
        inclusively: Boolean,
        action: (() -> Unit)?
    ) {
        navigator.popTo(
            nodeClassFullName = getNavigationKeyClassNameByBundleType(bundle),
            inclusively = inclusively
        )
        action?.invoke()
    }

    override fun getFactory(bundle: DataBundle): Node {
        // Keys are bundle simple class names, the keys of data. A bundle with no entry
        // fails with IllegalStateException.
        return data[bundle::class.simpleName]?.factory?.invoke(bundle)
            ?: error("Override a getFactory function in your subclass from QCoordinator and/or Node isn't registered for $bundle bundle")
    }

    /**
     * Takes the bundle's simple class name as a string, matching the keys getFactory uses; an
     * unknown name throws IllegalStateException.
     */
    override fun getNavigationKeyClassNameByBundleType(bundle: String): String {
        return data[bundle]?.fullName
            ?: error("Override a getNavigationKeyClassByBundleType function in your subclass from QCoordinator and/or Node isn't registered for $bundle bundle type")
    }
}

/**
 * Wraps a typed factory as a DataBundle function so it fits a NodeInfo; a bundle of another type
 * fails at the cast only when the node is built.
 */
inline fun <reified T: DataBundle, reified R: Node> QCoordinator.link(
    noinline factory: (T) -> R,
) : (DataBundle) -> Node {
    return { data -> factory.invoke(data as T) }
}

fun QCoordinator.overrideNavTransition(transition: NavTransition, block: QCoordinator.() -> Unit) {
    navTransitionHolder.nodeTransition = transition
    block.invoke(this)
    // Restores the default, not whatever was set before the call; if block throws, this line is
    // skipped and the override stays in place.
    navTransitionHolder.nodeTransition = navTransitionHolder.defaultTransition
}
