/*
 * Holds the app's shared Compose sizes as Dp values, plus a few Float alpha factors, all read
 * straight from this one object. Spacing follows a 4dp grid and corner radii are named after their
 * dp size. The fields at the end alias earlier ones, so changing a base value moves every alias
 * with it.
 */
package de.obviza.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object Dimen {
    /**
     * Alphas can be const while the Dp fields cannot, because Dp is a value class rather than a
     * primitive; 0.3f draws disabled content at 30% opacity.
     */
    const val disabledAlpha: Float = 0.3f

    val zero: Dp = 0.dp

    /**
     * Each paddingN equals N times 4dp: padding0_5 is 0.5 × 4 = 2dp and padding14 is 14 × 4 =
     * 56dp; padding7 and padding13 are not defined.
     */
    val padding0_5: Dp = 2.dp

    val padding1: Dp = 4.dp

    val padding2: Dp = 8.dp

    val padding3: Dp = 12.dp

    val padding4: Dp = 16.dp

    val padding5: Dp = 20.dp

    val padding6: Dp = 24.dp

    val padding8: Dp = 32.dp

    val padding9: Dp = 36.dp

    val padding10: Dp = 40.dp

    val padding11: Dp = 44.dp

    val padding12: Dp = 48.dp

    val padding14: Dp = 56.dp

    val backHeaderExpandableHeight: Dp = 263.dp

    val backHeaderCollapseHeight: Dp = 81.dp

    /**
     * Holds the same 56dp as padding14 and bottomNavigationHeight but is declared separately, so
     * editing one leaves the others unchanged.
     */
    val topNavigationBarHeight: Dp = 56.dp

    /**
     * Has no link to bottomNavigationHeight, which is 56dp further down.
     */
    val bottomNavigationBarHeight: Dp = 52.dp

    /**
     * Each roundCornerN is simply N dp, so roundCorner15 is 15.dp.
     */
    val roundCorner3: Dp = 3.dp

    val roundCorner4: Dp = 4.dp

    val roundCorner5: Dp = 5.dp

    val roundCorner8: Dp = 8.dp

    val roundCorner10: Dp = 10.dp

    val roundCorner15: Dp = 15.dp

    val roundCorner30: Dp = 30.dp

    val roundCorner50: Dp = 50.dp

    val dialogButtonHeight: Dp = 40.dp

    val smallButtonHeight: Dp = 40.dp

    val defaultButtonHeight: Dp = 50.dp

    val bottomNavigationHeight: Dp = 56.dp

    const val defaultShadowAlpha: Float = 0.2f

    const val lightShadowAlpha: Float = 0.05f

    val listSearchPadding: Dp = 45.dp

    val shadowNegativeOffset: Dp = (-2).dp

    val shadowPositiveOffset: Dp = 2.dp

    val shadowSmallOffset: Dp = 0.5.dp

    val dividerThickness: Dp = 2.dp

    val searchBarHeight: Dp = 54.dp

    val codeInputFieldBoxHeight: Dp = 50.dp
    val codeInputFieldBoxWidth: Dp = 47.dp

    val defaultIconSize: Dp = 30.dp
    val bigIconSize: Dp = 60.dp
    val icon40: Dp = 40.dp
    val smallIconSize: Dp = 20.dp
    val iconBoundsSize: Dp = 40.dp

    val defaultSubjectCoverWidth: Dp = 75.dp
    val defaultSubjectCoverHeight: Dp = 100.dp

    val bigSubjectCoverWidth: Dp = 120.dp
    val bigSubjectCoverHeight: Dp = 160.dp

    val smallSubjectCoverWidth: Dp = 60.dp
    val smallSubjectCoverHeight: Dp = 80.dp

    val flagIconWidth: Dp = 25.dp
    val flagIconHeight: Dp = 19.dp

    /**
     * These four have no declared type; the .dp extension makes each one a Dp.
     */
    val tabHeight = 50.dp
    val bottomSheetMaxWidth = 770.dp
    val dialogMaxWidth = 600.dp
    val messageMaxWidth = 600.dp

    /**
     * Object properties initialise in declaration order, so these aliases must stay below the
     * fields they copy.
     */
    val padding: Dp = padding2
    val contentPadding: Dp = padding4
    val menuIconSize: Dp = defaultIconSize
    val topOptionBarSizeSingle: Dp = defaultIconSize
    val sizeSmallMedium: Dp = smallIconSize
    val sizeMedium: Dp = defaultIconSize
    val sizeBig: Dp = bigIconSize
    val bookImage: Dp = defaultSubjectCoverHeight
    val leaderboardSchoolStatisticsIconSize: Dp = icon40
    /**
     * Unlike the aliases above, this is a literal 20dp that equals smallIconSize without depending
     * on it.
     */
    val shimmerViewHeight: Dp = 20.dp
}
