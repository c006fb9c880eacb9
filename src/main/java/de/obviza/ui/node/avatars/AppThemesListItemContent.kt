/*
 * Renders the grid cell at an index by passing the app theme at that position and the click
 * callback to the node's AppThemeItem.
 */
package de.obviza.ui.node.avatars

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import de.obviza.shared.domain.model.avatars.AppThemeModel

class AppThemesListItemContent(
  private val items: List<AppThemeModel>,
  private val node: AvatarsNode,
  private val onAppThemeItemClick: Function1<AppThemeModel, Unit>,
) {
  @Composable
  public operator fun LazyGridItemScope.invoke(index: Int) {
    node.AppThemeItem(items.get(index), onAppThemeItemClick)
  }
}
