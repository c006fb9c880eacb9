/*
 * Renders the image at a lazy-list index as a 110 dp transparent button with rounded corners. The
 * button's content is the image itself, and a tap reports that image through onImageClick.
 */
package de.obviza.ui.node.input

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.res.ImageResType
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.theme.Dimen

class CardImagesItemContent(
    private val items: List<*>,
    private val onImageClick: (ImageResType) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The cast throws if the entry at this index is not an ImageResType, so the list must hold
        // only images.
        val image = items[index] as ImageResType
        TransparentButton(
            modifier = with(scope) {
                // animateItemPlacement is only reachable with LazyItemScope as receiver, hence
                // with(scope). It animates the button when its position in the list changes. The
                // click handler is remembered per callback and image.
                Modifier
                    .size(110.dp)
                    .animateItemPlacement()
            },
            roundCorner = Dimen.roundCorner10,
            onClick = remember(onImageClick, image) {
                CardImageClickAction(onImageClick, image)
            },
            content = CardImageContent(image),
        )
    }

}
