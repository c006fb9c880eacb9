/*
 * Renders the primary button that advances from the edit-card step; it is enabled only while the
 * card part has content.
 */
package de.obviza.ui.node.input

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.model.input.InputCardPartModel
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.theme.Dimen
import androidx.compose.foundation.layout.imePadding

@Composable
internal fun AnimatedContentScope.InputEditCardNextStepButton(
    label: TextRes,
    onNextStepClick: () -> Unit,
    cardPart: InputCardPartModel,
) {
    // imePadding comes before the bottom padding, so the button sits above the on-screen keyboard
    // with an extra padding4 gap beneath it.
    ButtonPrimary(
        modifier = Modifier
            .imePadding()
            .padding(bottom = Dimen.padding4),
        text = label,
        onClick = onNextStepClick,
        enabled = cardPart.hasContent
    )
}
