/*
 * Shows an avatar group's image as a composable called through invoke, with a null content
 * description.
 */
package de.obviza.ui.node.avatars

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import de.obviza.shared.domain.model.avatars.AvatarGroupModel
import de.obviza.ui.composable.imageResource

internal class AvatarGroupItemContent(
  private val item: AvatarGroupModel,
) {
  @Composable
  public operator fun invoke() {
    Image(imageResource(item.avatarImage), null)
  }
}
