/*
 * Draws one image from a held list inside a lazy list item: invoke takes an index, looks up that
 * image, and shows it clipped to a 110 dp square with rounded corners, passing the image to
 * onImageClick when tapped.
 */
package de.obviza.ui.composable.practice

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.res.ImageResType
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Dimen

/** Shows the image at the given index as a rounded 110 dp thumbnail that reports clicks. */
class ItemContentLambda(
    private val items: List<ImageResType>,
    private val onImageClick: (ImageResType) -> Unit,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws IndexOutOfBoundsException.
        val item = items[index]
        // The click shows no ripple; remember keeps the interaction source and handler across
        // recompositions, rebuilding the handler only when onImageClick or item changes.
        val imageModifier = Modifier
            .size(110.dp)
            .clip(RoundedCornerShape(Dimen.roundCorner8))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = remember(onImageClick, item) { { onImageClick(item) } },
            )
        Image(imageResource(item), null, imageModifier)
    }
}
