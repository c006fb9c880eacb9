/*
 * Shows a full-width, centred column with an optional image, headline and description, each drawn
 * only when its resource is non-null. Each value comes from its primary parameter or, when that is
 * null, from the alternately named one.
 */
package de.obviza.ui.composable.reports

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Dimen

@Composable
internal fun ReportExplanationInfoView(
    modifier: Modifier = Modifier,
    imageRes: ImageRes? = null,
    headlineText: TextRes? = null,
    descriptionText: TextRes? = null,
    // Other names callers give the parameters.
    infoImage: ImageRes? = null,
    infoTitle: TextRes? = null,
    infoMessage: TextRes? = null,
) {
    // The primary name wins when both are given: with headlineText and infoTitle both set,
    // headlineText is shown.
    val imageRes = imageRes ?: infoImage ?: null
    val headlineText = headlineText ?: infoTitle ?: null
    val descriptionText = descriptionText ?: infoMessage ?: null
    // The spacing applies only between the children that are drawn, so if all three values are
    // null the column is empty.
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(Dimen.padding1)
    ) {
        if (imageRes != null) {
            // A null contentDescription makes accessibility services skip the image, and the image
            // is always 148dp high.
            Image(
                imageResource(imageRes),
                contentDescription = null,
                Modifier.height(148.dp)
            )
        }
        if (headlineText != null) {
            TextPrimary(
                text = headlineText,
                font = Font.Regular14,
                textAlign = TextAlign.Center
            )
        }
        if (descriptionText != null) {
            TextPrimary(
                text = descriptionText,
                font = Font.Regular14,
                textAlign = TextAlign.Center
            )
        }
    }
}
