/*
 * Plain (non-data) class tying a media id and path to a CardMediaSource.
 */
package de.obviza.shared.domain.model.input

import de.obviza.shared.domain.model.enums.CardMediaSource

class InputCardMediaModel(
    val mediaId: String,
    val mediaPath: String,
    val source: CardMediaSource
)
