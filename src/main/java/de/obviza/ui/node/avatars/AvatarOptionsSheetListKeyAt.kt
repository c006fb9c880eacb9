/*
 * Turns a per-item key function into an index-based one by reading items at the given index.
 */
package de.obviza.ui.node.avatars

import de.obviza.shared.domain.model.avatars.UserAvatarDataModel

class AvatarOptionsSheetListKeyAt(
  private val key: Function1<UserAvatarDataModel, Any?>,
  private val items: List<UserAvatarDataModel>,
) : Function1<Int, Any?> {
  override operator fun invoke(index: Int): Any? = key.invoke(items.get(index))
}
