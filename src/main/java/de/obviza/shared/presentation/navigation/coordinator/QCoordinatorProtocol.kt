/*
 * Coordinator contract for navigation: setting a root, routing forward, popping back by name,
 * popping to root or to a named entry, checking root state and replacing the last entry. Each
 * operation takes an optional callback that defaults to null, and popTo's inclusively flag
 * defaults to false.
 */
package de.obviza.shared.presentation.navigation.coordinator

import de.obviza.shared.domain.model.common.bundle.DataBundle

interface QCoordinatorProtocol {
    fun root(data: DataBundle, action: (() -> Unit)? = null)
    fun route(data: DataBundle, action: (() -> Unit)? = null)
    fun popBack(last: String, action: (() -> Unit)? = null)
    fun isRoot(): Boolean
    fun popToRoot(action: (() -> Unit)? = null)
    fun popTo(bundle: String, inclusively: Boolean = false, action: (() -> Unit)? = null)
    fun replaceLast(bundle: DataBundle, action: (() -> Unit)? = null)
}
