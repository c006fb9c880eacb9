/*
 * Captures every input of the activation screen and, when invoked with a Composer and flags,
 * forwards them to ActivationNode.activationContent. These inputs include state flags, list state,
 * title data, counts and callbacks. Its Function2<Composer, Int, Unit> shape is the shape of
 * composable content, so a caller can treat it as such. Here `$onToggle` takes a TextRes, unlike
 * the card-typed `$onToggle` used for the list.
 */
package de.obviza.ui.node.activation

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import de.obviza.shared.domain.model.activation.ActivationCardModel
import de.obviza.shared.domain.model.subject.SubjectCompactInfoModel
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.SuspendableFocusRequester

class ActivationNodeLambda20 constructor(
    val `this$0`: ActivationNode,
    val `$onBack`: () -> Unit,
    val `$showHeader`: Boolean,
    val `$focusRequester`: SuspendableFocusRequester,
    val `$subject`: SubjectCompactInfoModel,
    val `$titleCombined`: List<ActivationCardModel>,
    val `$title`: String,
    val `$titleRes`: TextRes,
    val `$showAll`: Boolean,
    val `$showFooter`: Boolean,
    val `$isDialogOpened`: Boolean,
    val `$listState`: LazyListState,
    val `$onSelect`: (ActivationCardModel) -> Unit,
    val `$onCardClick`: (ActivationCardModel) -> Unit,
    val `$onToggle`: (TextRes) -> Unit,
    val `$onCheck`: (Int) -> Unit,
    val `$onActivation`: () -> Unit,
    val `$onCancel`: () -> Unit,
    val `$onDismiss`: () -> Unit,
    val `$onSelectAllCards`: () -> Unit,
    val `$onSelectRecommendationCardsLimit`: () -> Unit,
    val `$RecommendCardsMaxLimit`: Int,
    val `$selectedCount`: Int,
    val `$totalCount`: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * The composer and flags are passed through unchanged as the last two arguments.
     */
    override fun invoke(composer: Composer, flags: Int) {
        // Arguments must stay in activationContent's parameter order. Several share a type (the
        // Booleans, the Ints, the () -> Unit callbacks), so swapping, for example,
        // `$selectedCount` and `$totalCount` would still compile but would show the wrong numbers.
        ActivationNode.activationContent(
            `this$0`,
            `$onBack`,
            `$showHeader`,
            `$focusRequester`,
            `$subject`,
            `$titleCombined`,
            `$title`,
            `$titleRes`,
            `$showAll`,
            `$showFooter`,
            `$isDialogOpened`,
            `$listState`,
            `$onSelect`,
            `$onCardClick`,
            `$onToggle`,
            `$onCheck`,
            `$onActivation`,
            `$onCancel`,
            `$onDismiss`,
            `$onSelectAllCards`,
            `$onSelectRecommendationCardsLimit`,
            `$RecommendCardsMaxLimit`,
            `$selectedCount`,
            `$totalCount`,
            composer,
            flags,
        )
    }
}
