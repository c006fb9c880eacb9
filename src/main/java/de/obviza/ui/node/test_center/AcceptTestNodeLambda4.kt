/*
 * Stores the arguments of one content call and replays them as a composable function taking a
 * Composer and an Int. Each call passes every stored value to node.contentLambda, together with
 * the composer and changed flags it is given.
 */
package de.obviza.ui.node.test_center

import androidx.compose.runtime.Composer

import de.obviza.shared.domain.model.test_center.AcceptTestActionModel
import de.obviza.shared.domain.model.test_center.AcceptTestInfoModel

class AcceptTestNodeLambda4(
    val node: AcceptTestNode,
    val enabled: Boolean,
    val infoModel: AcceptTestInfoModel,
    val actionModel: AcceptTestActionModel,
    val loading: Boolean,
    val expanded: Boolean,
    val onClick: () -> Unit,
    val onRetry: () -> Unit,
    val onBack: () -> Unit,
    val onNavigate: () -> Unit,
    val color: Int,
) : Function2<Composer, Int, Unit> {

    /**
     * p1 becomes the composer and p2 becomes changed1. Nothing is cached, so each call runs the
     * content again.
     */
    override fun invoke(p1: Composer, p2: Int) {
        node.contentLambda(
            enabled = enabled,
            infoModel = infoModel,
            actionModel = actionModel,
            loading = loading,
            expanded = expanded,
            onClick = onClick,
            onRetry = onRetry,
            onBack = onBack,
            onNavigate = onNavigate,
            color = color,
            composer = p1,
            changed1 = p2,
        )
    }
}
