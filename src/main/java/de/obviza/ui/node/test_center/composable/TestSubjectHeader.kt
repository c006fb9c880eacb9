/*
 * Draws a compact card for a test subject, with its cover image beside its name inside a
 * foreground container.
 */
package de.obviza.ui.node.test_center.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow

import de.obviza.shared.domain.model.subject.SubjectCompactInfoModel
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Dimen

/**
 * Shows the info about the test subject: cover and name
 *
 * @param header The subject to show
 */
@Composable
internal fun TestSubjectHeader(
    header: SubjectCompactInfoModel
) {

    // Bottom padding lies outside the container, spacing the card from content below it.
    ForegroundContainer(
        modifier = Modifier.padding(bottom = Dimen.padding2)
    ) {

        // Top alignment keeps cover and name level at their upper edges when the name wraps.
        Row(
            modifier = Modifier.padding(Dimen.padding2),
            horizontalArrangement = Arrangement.spacedBy(Dimen.padding4),
            verticalAlignment = Alignment.Top
        ) {

            // Crop fills the fixed cover size without distortion, trimming any overflow; the null
            // description marks the image as decorative.
            Image(
                painter = header.cover.imageResource(),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .size(Dimen.smallSubjectCoverWidth, Dimen.smallSubjectCoverHeight)
                    .clip(RoundedCornerShape(Dimen.roundCorner10))
            )

            // weight(1f) gives the name all width left after the cover, so long names wrap and are
            // cut with an ellipsis after three lines.
            TextPrimary(
                text = header.name,
                font = Font.Semi16,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
                modifier = Modifier
                    .weight(1f)
                    .padding(vertical = Dimen.padding2)
            )
        }
    }
}
