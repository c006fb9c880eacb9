/*
 * Holds a fixed set of arguments and replays them into the node's renderContent each time it is
 * invoked with a composer and flags. This lets the same content be drawn again later.
 */
package de.obviza.ui.node.reports

import androidx.compose.runtime.Composer

import de.obviza.shared.domain.model.reports.input_control.ReportsInputControlModel

/** Re-runs the node's content with the captured arguments. */
class ReportsInputControlNodeExternalSyntheticLambda3(
    private val node: ReportsInputControlNode,
    private val premium: Boolean,
    private val loading: Boolean,
    private val refreshing: Boolean,
    private val enabled: Boolean,
    private val model: ReportsInputControlModel?,
    private val onRefresh: () -> Unit,
    private val onSelect: () -> Unit,
    private val onDismiss: () -> Unit,
    private val index: Int,
) : Function2<Composer?, Int, Unit> {
    public override fun invoke(composer: Composer?, flags: Int) {
        // Only composer and flags change between calls; every other argument is the value given at
        // construction.
        with(node) { renderContent(premium, loading, refreshing, enabled, model, onRefresh, onSelect, onDismiss, index, composer, flags) }
    }
}
