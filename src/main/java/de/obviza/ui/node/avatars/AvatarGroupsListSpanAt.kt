/*
 * Turns a per-item span function into an index-based one: the grid's span scope is passed through
 * unchanged and the index is resolved to the avatar group in items.
 */
package de.obviza.ui.node.avatars

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import de.obviza.shared.domain.model.avatars.AvatarGroupModel

class AvatarGroupsListSpanAt(
  private val span: Function2<LazyGridItemSpanScope, AvatarGroupModel, GridItemSpan>,
  private val items: List<AvatarGroupModel>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
  override operator fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span.invoke(scope,
      items.get(index))
}
