/*
 * Shows one image resource enlarged in a dialog that closes through the caller's dismiss callback.
 */
package de.obviza.ui.node.practice.composition

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import de.obviza.shared.domain.res.ImageResType
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Dimen

@Composable
internal fun ImageOverviewDialog(image: ImageResType, onDismiss: () -> Unit) {
    // Modifier order matters here: the padding insets the image, it then fills the dialog width,
    // the 1f ratio makes it square and the clip rounds the corners of the padded area. A null
    // content description makes accessibility services skip the image.
    CommonDialog(
        true,
        content = {
            Image(
                painter = imageResource(image),
                contentDescription = null,
                modifier = Modifier
                    .padding(Dimen.padding4)
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(Dimen.roundCorner8)),
            )
        },
        onDismiss = onDismiss,
    )
}
