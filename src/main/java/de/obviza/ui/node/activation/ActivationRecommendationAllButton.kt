/*
 * Renders a ButtonThird with the activate-anyway label, Regular16 text and dialog button height; a
 * click calls the stored `$onSelectAllCards`.
 */
package de.obviza.ui.node.activation

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.Font
import de.obviza.ui.theme.Dimen

internal class ActivationRecommendationAllButton(
    private val `$onSelectAllCards`: () -> Unit,
) {
    /**
     * The click lambda calls the callback given at construction, so the button's effect is fixed
     * when the instance is created.
     */
    @Composable
    fun Content() = ButtonThird(
        label = TextRes.ActivationDialogActivationRecommendationBtnActivateAnyway,
        onClick = { `$onSelectAllCards`() },
        font = Font.Regular16.style(),
        height = Dimen.dialogButtonHeight,
    )
}
