package de.obviza.shared.domain.model.dictionary

import de.obviza.shared.domain.res.TextRes

/**
 * As a data class, two models with the same text compare equal.
 */
data class DictionaryCopyrightModel(
    val text: TextRes
)
