/*
 * Lays out the learn center header as one row: a titled icon on each side of a tappable user
 * avatar. The two metric models supply only each side icon and its title, while the three click
 * callbacks are passed straight down to their buttons. Both side icons share the hero accent
 * colour and icon size, and the avatar uses the foreground colour.
 */
package de.obviza.ui.node.learn_center

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.model.learn_center.LearnCenterUserMetricModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.user.UserAvatarView
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

@Composable
internal fun LearnCenterHeader(
  modifier: Modifier = Modifier,
  avatarType: ImageResType,
  leftModel: LearnCenterUserMetricModel,
  rightModel: LearnCenterUserMetricModel,
  avatarSize: Dp = 140.dp,
  iconSize: Dp = 60.dp,
  foreground: Color = Phase6Theme.colors.foreground,
  heroAccent: Color = Phase6Theme.colors.heroAccent,
  onLeftClick: () -> Unit,
  onAvatarClick: () -> Unit,
  onRightClick: () -> Unit,
) {
  // Each of the three children gets weight 1f, so they split the row equally. With the 432dp cap,
  // each column is at most 144dp, less the horizontal padding and the two spacings.
  Row(
    modifier = modifier
      .widthIn(max = 432.dp)
      .padding(horizontal = Dimen.padding4),
    horizontalArrangement = Arrangement.spacedBy(Dimen.padding4),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    SideIcon(
      modifier = Modifier.weight(1f),
      icon = leftModel.icon,
      title = leftModel.title,
      color = heroAccent,
      size = iconSize,
      onClick = onLeftClick,
    )
    AvatarIco(
      modifier = Modifier.weight(1f),
      type = avatarType,
      size = avatarSize,
      padding = PaddingValues(vertical = Dimen.padding4),
      foreground = foreground,
      onClick = onAvatarClick,
    )
    SideIcon(
      modifier = Modifier.weight(1f),
      icon = rightModel.icon,
      title = rightModel.title,
      color = heroAccent,
      size = iconSize,
      onClick = onRightClick,
    )
  }
}

@Composable
private fun AvatarIco(
  modifier: Modifier = Modifier,
  type: ImageResType,
  size: Dp = 140.dp,
  padding: PaddingValues,
  foreground: Color,
  onClick: () -> Unit,
) {
  // Both children are centred in the Box, so the empty transparent button sits over the middle of
  // the avatar and takes its taps. The avatar itself carries the vertical padding and the button
  // does not.
  Box(modifier = modifier, contentAlignment = Alignment.Center) {
    UserAvatarView(modifier = Modifier.padding(padding), type = type, size = size, color = foreground)
    // requiredSize keeps the button at the full avatar size even when the weighted column is
    // narrower than that. The circle clip limits its visible ripple to the round avatar shape.
    TransparentButton(
      modifier = Modifier
        .requiredSize(size)
        .clip(CircleShape),
      onClick = onClick,
    ) {
    }
  }
}

@Composable
private fun SideIcon(
  modifier: Modifier,
  icon: ImageRes,
  title: TextRes,
  color: Color,
  size: Dp,
  onClick: () -> Unit,
) {
  Column(
    modifier = modifier,
    horizontalAlignment = Alignment.CenterHorizontally,
    verticalArrangement = Arrangement.Top,
  ) {
    // The icon and the title below it share the same colour, and only the icon is clickable.
    NavigationPanelIcon(
      icon = icon,
      color = color,
      size = size,
      onClick = onClick
    )

    TextPrimary(
      text = title,
      font = Font.Semi16,
      color = color,
    )
  }
}

@Composable
private fun NavigationPanelIcon(
  modifier: Modifier = Modifier,
  icon: ImageRes,
  color: Color = Phase6Theme.colors.primary,
  size: Dp,
  onClick: () -> Unit,
) {
  TransparentButton(modifier = modifier.requiredSize(size), onClick = onClick) {
    // The icon must actually be an ImageResType, because the cast throws otherwise. The content
    // description is null, so accessibility services get only the title text beneath it.
    Icon(
      painter = imageResource(icon as ImageResType),
      contentDescription = null,
      modifier = Modifier.size(size),
      tint = color
    )
  }
}
