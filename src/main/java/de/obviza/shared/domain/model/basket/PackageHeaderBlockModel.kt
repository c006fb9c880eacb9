/*
 * Holds the two TextRes subtitles of a package header block.
 */
package de.obviza.shared.domain.model.basket

import de.obviza.shared.domain.res.TextRes

data class PackageHeaderBlockModel(
    val subtitle1: TextRes,
    val subtitle2: TextRes,
)
