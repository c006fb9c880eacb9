/*
 * Renders the grid cell at an index by passing the avatar group at that position and the click
 * callback to the node's AvatarGroupItem.
 */
package de.obviza.ui.node.avatars

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import de.obviza.shared.domain.model.avatars.AvatarGroupModel

class AvatarGroupsListItemContent(
  private val items: List<AvatarGroupModel>,
  private val node: AvatarsNode,
  private val onAvatarGroupItemClick: Function1<AvatarGroupModel, Unit>,
) {
  @Composable
  public operator fun LazyGridItemScope.invoke(index: Int) {
    node.AvatarGroupItem(items.get(index), onAvatarGroupItemClick)
  }
}
