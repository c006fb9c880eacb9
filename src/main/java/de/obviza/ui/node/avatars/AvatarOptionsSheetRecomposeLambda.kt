package de.obviza.ui.node.avatars

import androidx.compose.runtime.Composer
import de.obviza.shared.domain.model.avatars.UserAvatarDataModel
import de.obviza.shared.presentation.viewmodel.avatars.AvatarsViewContract
import de.obviza.ui.composable.BottomSheetState

// Re-runs the avatar options sheet with its captured arguments when its scope recomposes.
class AvatarOptionsSheetRecomposeLambda(
  private val node: AvatarsNode,
  private val flag: Boolean,
  private val state: BottomSheetState,
  private val bundle: AvatarsViewContract.AvatarOptionsBundle,
  private val index: Int,
  private val model: UserAvatarDataModel,
  private val items: List<UserAvatarDataModel>,
  private val extraItems: List<UserAvatarDataModel>,
  private val otherItems: List<UserAvatarDataModel>,
  private val onDismiss: () -> Unit,
  private val onSelect: (UserAvatarDataModel) -> Unit,
  private val onEdit: (UserAvatarDataModel) -> Unit,
  private val onDelete: (UserAvatarDataModel) -> Unit,
  private val onReset: () -> Unit,
  private val onChange: (UserAvatarDataModel) -> Unit,
  private val mask1: Int,
  private val mask2: Int,
) : Function2<Composer, Int, Unit> {
  /**
   * Arguments go back in the exact order restartAvatarOptionsSheet declares them, then composer
   * and changed. Several slots share a type (three lists, four one-argument callbacks, two masks),
   * so a reordering would silently swap values rather than fail to compile.
   */
  override operator fun invoke(composer: Composer, changed: Int) {
    node.restartAvatarOptionsSheet(flag, state, bundle, index, model, items, extraItems, otherItems,
        onDismiss, onSelect, onEdit, onDelete, onReset, onChange, mask1, mask2, composer, changed)
  }
}
