/*
 * Renders the primary dialog button that activates only up to the recommended number of cards and
 * calls `$onSelectRecommendationCardsLimit` when clicked.
 */
package de.obviza.ui.node.activation

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.Font
import de.obviza.ui.theme.Dimen

internal class ActivationRecommendationLimitButton(
    private val `$recommendCardsMaxLimit`: Int,
    private val `$onSelectRecommendationCardsLimit`: () -> Unit,
) {
    /**
     * The limit is turned into text for the label's count, so a limit of 20 fills in "20"; the
     * button only shows the number and does not enforce it.
     */
    @Composable
    fun Content() = ButtonPrimary(
        label = TextRes.ActivationDialogActivationRecommendationBtnActivateOnlyFirstWithLimit(
            count = `$recommendCardsMaxLimit`.toString()
        ),
        onClick = { `$onSelectRecommendationCardsLimit`() },
        font = Font.Regular16.style(),
        height = Dimen.dialogButtonHeight,
    )
}
