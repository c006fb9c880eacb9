/*
 * Turns a per-item span function into an index-based one: the grid's span scope is passed through
 * unchanged and the index is resolved to the app theme in items.
 */
package de.obviza.ui.node.avatars

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import de.obviza.shared.domain.model.avatars.AppThemeModel

class AppThemesListSpanAt(
  private val span: Function2<LazyGridItemSpanScope, AppThemeModel, GridItemSpan>,
  private val items: List<AppThemeModel>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
  override operator fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span.invoke(scope,
      items.get(index))
}
