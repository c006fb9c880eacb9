/*
 * Turns a DataBundle class into its simple name and passes it to the coordinator's string-keyed
 * popTo, so callers pop the backstack by bundle type; popBack is popTo with inclusively set to
 * true.
 */
package de.obviza.ui.navigation.extension

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.ui.navigation.QCoordinator

import kotlin.reflect.KClass

fun <T : DataBundle> QCoordinator.popTo(
    bundle: KClass<T>,
    inclusively: Boolean,
    action: (() -> Unit)? = null,
) {
    // simpleName is null for anonymous or local classes, so checkNotNull throws
    // IllegalStateException for them.
    val key = checkNotNull(bundle.simpleName) { "Bundle class name can't be null!" }
    popTo(key, inclusively, action)
}

fun <T : DataBundle> QCoordinator.popBack(
    bundle: KClass<T>,
    action: (() -> Unit)? = null,
) {
    val key = checkNotNull(bundle.simpleName) { "Bundle class name can't be null!" }
    popTo(key, true, action)
}
