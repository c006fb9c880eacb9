/*
 * Carries the title and subtitle text resources for the continue-cards component, passed as a
 * DataBundle.
 */
package de.obviza.shared.domain.model.library.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.res.TextRes

data class LibraryContinueCardsComponentDataBundle(
    val title: TextRes,
    val subTitle: TextRes
) : DataBundle()
