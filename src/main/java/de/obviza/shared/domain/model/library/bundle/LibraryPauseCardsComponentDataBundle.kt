/*
 * Carries the title and subtitle text resources for the pause-cards component, with the same shape
 * as the continue-cards bundle.
 */
package de.obviza.shared.domain.model.library.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.res.TextRes

data class LibraryPauseCardsComponentDataBundle(
    val title: TextRes,
    val subTitle: TextRes
) : DataBundle()
