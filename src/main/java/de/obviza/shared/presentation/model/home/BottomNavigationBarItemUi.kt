package de.obviza.shared.presentation.model.home

import androidx.compose.ui.graphics.Color
import de.obviza.shared.domain.model.home.HomeBottomNavigationBarItemModel as BottomNavigationBarItem
import dev.icerock.moko.resources.ImageResource
import dev.icerock.moko.resources.StringResource

/**
 * Each screen which is active will be highlighted with [activeColor] and a default one when not
 * active with [defaultColor]. This should be done only on UI level, so the functionality and screen
 * type should come from [domain] since it holds the [ScreenType].
 *
 * @property title Bottom navigation bar item title.
 * @property activeIconResId Resource for active bottom navigation bar item icon.
 * @property defaultIconResId Resource for default bottom navigation bar item icon.
 * @property activeColor Color displayed when screen is active.
 * @property defaultColor Color displayed when screen is not active.
 * @property domain [BottomNavigationBarItem] from domain.
 */
class BottomNavigationBarItemUi(
    val title: StringResource,
    val activeIconResId: ImageResource,
    val defaultIconResId: ImageResource,
    val activeColor: Color,
    val defaultColor: Color,
    val domain: BottomNavigationBarItem,
)
