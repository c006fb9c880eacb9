/*
 * Draws a card's front and back learning phases as two stacked rows, each paired with a direction
 * arrow. A phase shows its icon when the model has one and its phase text otherwise. A whole row
 * fades to 0.3 alpha when its model is not active. The column takes the minimum intrinsic width of
 * its children, and weight(1f) splits each row evenly between its two elements.
 */
package de.obviza.ui.node.input.composition

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign

import de.obviza.shared.domain.model.input.InputCardProgressModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

@Composable
fun CardLearningPhases(
    color: Color = Phase6Theme.colors.primary,
    phaseFrontModel: InputCardProgressModel,
    phaseBackModel: InputCardProgressModel,
) = Column(
    modifier = Modifier.width(IntrinsicSize.Min)
) {
    // The front row puts the phase marker on the left and the right arrow after it.
    Row(
        verticalAlignment = Alignment.Top,
    ) {
        // An inactive front phase dims both the marker and the arrow: isActive false gives 0.3,
        // true gives 1.
        val frontAlpha = if (phaseFrontModel.isActive) 1f else 0.3f
        if (phaseFrontModel.icon != null) {
            Icon(
                imageResource(phaseFrontModel.icon!!),
                null,
                modifier = Modifier
                    .size(Dimen.smallIconSize)
                    .weight(1f)
                    .alpha(frontAlpha),
                tint = color
            )
        } else {
            // Without an icon, the phase text goes in the same icon-sized, weighted box, so both
            // branches take the same space.
            TextPrimary(
                text = phaseFrontModel.phase,
                font = Font.Regular14,
                singleLine = true,
                color = color,
                modifier = Modifier
                    .size(Dimen.smallIconSize)
                    .weight(1f)
                    .alpha(frontAlpha),
                textAlign = TextAlign.Center,
            )
        }

        // The arrow uses frontAlpha, so it fades together with its phase.
        Icon(
            imageResource(ImageRes.IcoArrowRight),
            null,
            modifier = Modifier
                .size(Dimen.smallIconSize)
                .weight(1f)
                .alpha(frontAlpha),
            tint = color
        )
    }

    // The back row mirrors the front: the left arrow comes first, then the phase marker.
    Row(
        verticalAlignment = Alignment.Top,
    ) {
        val backAlpha = if (phaseBackModel.isActive) 1f else 0.3f
        Icon(
            imageResource(ImageRes.IcoArrowLeft),
            null,
            modifier = Modifier
                .size(Dimen.smallIconSize)
                .weight(1f)
                .alpha(backAlpha),
            tint = color
        )
        // This is the same icon-or-text choice as the front row, using the back model.
        if (phaseBackModel.icon != null) {
            Icon(
                imageResource(phaseBackModel.icon!!),
                null,
                modifier = Modifier
                    .size(Dimen.smallIconSize)
                    .weight(1f)
                    .alpha(backAlpha),
                tint = color
            )
        } else {
            TextPrimary(
                text = phaseBackModel.phase,
                font = Font.Regular14,
                singleLine = true,
                color = color,
                modifier = Modifier
                    .size(Dimen.smallIconSize)
                    .weight(1f)
                    .alpha(backAlpha),
                textAlign = TextAlign.Center,
            )
        }

    }
}
