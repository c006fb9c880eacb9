/*
 * Key function that maps every avatar group to null, giving no item its own key.
 */
package de.obviza.ui.node.avatars

import de.obviza.shared.domain.model.avatars.AvatarGroupModel

object AvatarGroupsListDefaultKey : Function1<AvatarGroupModel, Nothing?> {
  override operator fun invoke(item: AvatarGroupModel): Nothing? = null
}
