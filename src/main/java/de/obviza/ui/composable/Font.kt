/*
 * Names each text style of the app theme as an enum entry whose lambda reads the matching
 * TextStyle from Phase6Theme.typography, so a style is looked up only when invoked inside a
 * composable and follows the theme in effect there.
 */
package de.obviza.ui.composable

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import de.obviza.ui.theme.Phase6Theme

@Suppress("MagicNumber")
enum class Font(val style: @Composable () -> TextStyle) {
    SemiUnspecified({ Phase6Theme.typography.semiUnspecified }),
    Semi10({ Phase6Theme.typography.semi10 }),
    Semi12({ Phase6Theme.typography.semi12 }),
    Semi14({ Phase6Theme.typography.semi14 }),
    Semi16({ Phase6Theme.typography.semi16 }),
    Semi18({ Phase6Theme.typography.semi18 }),
    Semi20({ Phase6Theme.typography.semi20 }),
    /**
     * Entries are not sorted by size or weight, and ordinals follow declaration order, so
     * inserting an entry shifts the ordinal of every later one.
     */
    SemiBold17({ Phase6Theme.typography.semiBold17 }),
    Bold20({ Phase6Theme.typography.bold20 }),
    Semi24({ Phase6Theme.typography.semi24 }),
    Semi36({ Phase6Theme.typography.semi36 }),
    RegularUnspecified({ Phase6Theme.typography.regularUnspecified }),
    Regular10({ Phase6Theme.typography.regular10 }),
    Regular12({ Phase6Theme.typography.regular12 }),
    Regular14({ Phase6Theme.typography.regular14 }),
    Regular16({ Phase6Theme.typography.regular16 }),
    Regular18({ Phase6Theme.typography.regular18 }),
    Regular24({ Phase6Theme.typography.regular24 }),
    Regular36({ Phase6Theme.typography.regular36 });
}
