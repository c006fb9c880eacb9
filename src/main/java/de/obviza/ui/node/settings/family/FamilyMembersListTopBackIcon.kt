/*
 * Builds the top-bar back button as a composable lambda: a back-arrow NavigationBarIcon, tinted
 * with the theme's accent colour, that runs onBackClick when tapped.
 */
package de.obviza.ui.node.settings.family

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.theme.Phase6Theme

internal fun FamilyMembersListTopBackIcon(onBackClick: () -> Unit): @Composable () -> Unit {
    return {
        NavigationBarIcon(
            imageRes = ImageRes.IcoBackArrow,
            colorFilter = Phase6Theme.colors.accent,
            onClick = onBackClick
        )
    }
}
