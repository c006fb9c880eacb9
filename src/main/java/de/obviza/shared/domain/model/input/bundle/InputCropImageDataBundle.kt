/*
 * Immutable data class that carries a subject id, a card id, an image file and that image's
 * CardMediaSource as a DataBundle.
 */
package de.obviza.shared.domain.model.input.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.enums.CardMediaSource
import de.obviza.shared.presentation.model.image.ImageFile

data class InputCropImageDataBundle(
    val subjectId: String,
    val cardId: String,
    val imageFile: ImageFile,
    val imageSource: CardMediaSource
) : DataBundle()
