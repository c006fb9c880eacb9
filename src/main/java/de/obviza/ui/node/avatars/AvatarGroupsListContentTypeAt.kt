/*
 * Turns a per-item content-type function into an index-based one by reading items at the given
 * index.
 */
package de.obviza.ui.node.avatars

import de.obviza.shared.domain.model.avatars.AvatarGroupModel

class AvatarGroupsListContentTypeAt(
  private val contentType: Function1<AvatarGroupModel, Any?>,
  private val items: List<AvatarGroupModel>,
) : Function1<Int, Any?> {
  override operator fun invoke(index: Int): Any? = contentType.invoke(items.get(index))
}
