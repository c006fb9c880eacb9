/*
 * Pairs a correctness flag with an icon and an image, both ImageRes values.
 */
package de.obviza.shared.domain.model.teltetec

import de.obviza.shared.domain.res.ImageRes

data class TeltetecSpellingExampleModel(
    val isCorrect: Boolean,
    val icon: ImageRes,
    val image: ImageRes
)
