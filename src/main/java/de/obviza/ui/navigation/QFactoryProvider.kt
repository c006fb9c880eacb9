package de.obviza.ui.navigation

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.ui.node.Node

interface QFactoryProvider {
    /**
     * Keyed by bundle simple class name; fullName is the node class name used for popTo lookups.
     */
    val data: Map<String, NodeInfo<DataBundle>>

    fun getFactory(bundle: DataBundle): Node

    val navTransitionHolder: NavTransitionHolder

    /** Returns node navigation key class name by the bundle type */
    fun getNavigationKeyClassNameByBundleType(bundle: String): String

    data class NodeInfo<T: DataBundle>(
        val fullName: String,
        val factory : (T) -> Node
    )
}
