/*
 * Stores the subject, the cards, the node and three card callbacks, and when run with a
 * LazyListScope it passes them to ActivationNode.cardListContent. This lets the card list be
 * handed to a lazy list builder as a plain function object.
 */
package de.obviza.ui.node.activation

import androidx.compose.foundation.lazy.LazyListScope
import de.obviza.shared.domain.model.activation.ActivationCardModel
import de.obviza.shared.domain.model.subject.SubjectCompactInfoModel

class ActivationNodeLambda16(
    val `$subject`: SubjectCompactInfoModel,
    val `$cards`: List<ActivationCardModel>,
    val `this$0`: ActivationNode,
    val `$onCardClick`: (ActivationCardModel) -> Unit,
    val `$onSelect`: (ActivationCardModel) -> Unit,
    val `$onToggle`: (ActivationCardModel) -> Unit,
) : Function1<LazyListScope, Unit> {
    /**
     * The scope goes last, after the captured values, in the order cardListContent takes them.
     */
    override fun invoke(scope: LazyListScope) {
        ActivationNode.cardListContent(
            `$subject`,
            `$cards`,
            `this$0`,
            `$onCardClick`,
            `$onSelect`,
            `$onToggle`,
            scope,
        )
    }
}
