/*
 * Holds one bottom navigation bar item's text and image resources, its order value and three
 * display flags.
 */
package de.obviza.shared.domain.model.home

import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

data class HomeBottomNavigationBarItemModel(
    val title: TextRes,
    val ico: ImageRes,
    val order: Int,
    val showBadge: Boolean,
    val visibility: Boolean,
    val isLock: Boolean,
)
