/*
 * Shows a full-width primary button for an optional learn center action. The model arrives with
 * each call to invoke, while the click callback is fixed at construction. Title and icon come from
 * the model, and padding4 applies at start, end and bottom but not at the top.
 */
package de.obviza.ui.node.learn_center

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.model.learn_center.LearnCenterActionModel
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.theme.Dimen

internal class LearnCenterActionContent(
    private val onLearnCenterActionClick: () -> Unit,
) {

    @Composable
    operator fun invoke(model: LearnCenterActionModel?) {
        // A null model renders nothing, so callers can pass an absent action without checking it
        // first.
        model?.let {
            ButtonPrimary(
                title = model.title,
                icon = model.image,
                onClick = onLearnCenterActionClick,
                modifier = Modifier
                    .padding(
                        start = Dimen.padding4,
                        end = Dimen.padding4,
                        bottom = Dimen.padding4,
                    )
                    .fillMaxWidth(),
            )
        }
    }
}
