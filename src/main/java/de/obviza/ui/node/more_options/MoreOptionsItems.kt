/*
 * Draws the parts of the More Options screen: tiles for horizontal option groups, rows for
 * vertical groups, and the account header. Both option layouts wrap their content in a
 * TransparentButton driven by option.enabled and report the clicked MoreOption through
 * onOptionClick, whose parameter is the wider SettingsDataModel type. The header has no enabled
 * flag and calls onMyAccountClick directly. Icons are tinted with the accent colour, while
 * subtitles, email and chevrons use the secondary colour.
 */
package de.obviza.ui.node.more_options

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.model.options.MoreOptionsUserInfoModel
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.Text
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.user.UserAvatarView
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/** A tile of a horizontal group: icon above the title. */
@Composable
internal fun RowItemContent(option: SettingsDataModel.MoreOption, onOptionClick: (SettingsDataModel) -> Unit) {
    // Nothing in this layout changes when option.enabled is false; the flag only goes to the
    // button.
    TransparentButton(enabled = option.enabled, onClick = { onOptionClick(option) }) {
        // fillMaxSize takes the tile's size from its parent. The icon and title are centred as a
        // group, with padding1 between them.
        Column(
            modifier = Modifier.fillMaxSize().padding(Dimen.padding2),
            verticalArrangement = Arrangement.spacedBy(Dimen.padding1, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(imageResource(option.icon), contentDescription = null, modifier = Modifier.size(Dimen.defaultIconSize), tint = Phase6Theme.colors.accent)
            Text(text = option.title, style = Phase6Theme.typography.semi14, alignment = Alignment.CenterHorizontally)
        }
    }
}

/** A row of a vertical group: icon, title with optional subtitle, and the chevron. */
@Composable
internal fun ColumnItemContent(option: SettingsDataModel.MoreOption, onOptionClick: (SettingsDataModel) -> Unit) {
    // This row also fills its parent's size, so its height comes from whatever places it.
    TransparentButton(enabled = option.enabled, onClick = { onOptionClick(option) }) {
        Row(
            modifier = Modifier.fillMaxSize().padding(horizontal = Dimen.padding4),
            horizontalArrangement = Arrangement.spacedBy(Dimen.padding3),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(imageResource(option.icon), contentDescription = null, modifier = Modifier.size(Dimen.defaultIconSize), tint = Phase6Theme.colors.accent)
            // A weight of 1 gives the title column all the width left between the icon and the
            // optional chevron.
            Column(modifier = Modifier.weight(1f)) {
                Text(text = option.title, style = Phase6Theme.typography.regular16)
                // The subtitle line is drawn only when option.subtitle is not null.
                option.subtitle?.let { Text(text = it, style = Phase6Theme.typography.regular12, color = Phase6Theme.colors.secondary) }
            }
            // The chevron is drawn only when option.chevron is set. Without it, the title column
            // extends to the end padding.
            if (option.chevron) {
                Icon(imageResource(ImageRes.IcoChevronNext), contentDescription = null, modifier = Modifier.size(Dimen.smallIconSize), tint = Phase6Theme.colors.secondary)
            }
        }
    }
}

/** The user's avatar, name and email; tapping it opens the account settings. */
@Composable
internal fun HeaderPanelContent(userData: MoreOptionsUserInfoModel, onMyAccountClick: () -> Unit) {
    TransparentButton(onClick = onMyAccountClick) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(Dimen.padding4),
            horizontalArrangement = Arrangement.spacedBy(Dimen.padding3),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The avatar is 60 dp, larger than the option icons.
            UserAvatarView(type = userData.iconRes, size = 60.dp)
            Column(modifier = Modifier.weight(1f)) {
                Text(text = userData.name, style = Phase6Theme.typography.semi18)
                Text(text = userData.email, style = Phase6Theme.typography.regular14, color = Phase6Theme.colors.secondary)
            }
            // Unlike the column items, the header always shows its chevron.
            Icon(imageResource(ImageRes.IcoChevronNext), contentDescription = null, modifier = Modifier.size(Dimen.smallIconSize), tint = Phase6Theme.colors.secondary)
        }
    }
}
