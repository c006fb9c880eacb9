/*
 * Row content that draws a single image resource. The null content description means accessibility
 * services get no label for the image.
 */
package de.obviza.ui.node.input

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.ImageResType
import de.obviza.ui.composable.imageResource

internal class CardImageContent(
    private val image: ImageResType
) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(
        scope: RowScope
    ) {
        Image(
            imageResource(image),
            contentDescription = null
        )
    }
}
