/*
 * Picks the list the avatars screen shows for the selected tab, either avatar groups or app
 * themes. The single loader flag goes to whichever list is visible, along with that list's click
 * callback.
 */
package de.obviza.ui.node.avatars

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.model.AvatarsTabType
import de.obviza.shared.domain.model.avatars.AppThemeModel
import de.obviza.shared.domain.model.avatars.AvatarGroupModel

@Composable
internal fun AvatarsNode.AvatarsTabContent(
    selectedTabIndex: AvatarsTabType?,
    showLoader: Boolean,
    avatarGroups: List<AvatarGroupModel>,
    onAvatarGroupItemClick: (AvatarGroupModel) -> Unit,
    appThemes: List<AppThemeModel>,
    onAppThemeItemClick: (AppThemeModel) -> Unit
) {
    when (selectedTabIndex) {
        AvatarsTabType.AVATARS -> AvatarGroupsListView(
            isLoading = showLoader,
            avatarGroups = avatarGroups,
            onAvatarGroupsClick = onAvatarGroupItemClick
        )
        AvatarsTabType.THEMES -> AppThemesListView(
            isLoading = showLoader,
            appThemes = appThemes,
            onAppThemeClick = onAppThemeItemClick
        )
        // With no tab selected, nothing is drawn, not even the loader, so the area stays empty.
        null -> { }
    }
}
