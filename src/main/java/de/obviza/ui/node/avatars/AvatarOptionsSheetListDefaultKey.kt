/*
 * Key function that maps every user avatar data entry to null, giving no entry its own key.
 */
package de.obviza.ui.node.avatars

import de.obviza.shared.domain.model.avatars.UserAvatarDataModel

object AvatarOptionsSheetListDefaultKey : Function1<UserAvatarDataModel, Nothing?> {
  override operator fun invoke(item: UserAvatarDataModel): Nothing? = null
}
