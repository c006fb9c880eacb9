/*
 * Binds one image to a click callback, so invoking this no-argument function passes that exact
 * image to onImageClick.
 */
package de.obviza.ui.node.input

import de.obviza.shared.domain.res.ImageResType

internal class CardImageClickAction(
    private val onImageClick: (ImageResType) -> Unit,
    private val image: ImageResType
) : () -> Unit {
    override fun invoke() {
        onImageClick.invoke(image)
    }
}
