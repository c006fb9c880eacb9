package de.obviza.ui.node.avatars

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.model.avatars.AppThemeModel
import de.obviza.shared.domain.model.avatars.AvatarGroupModel
import de.obviza.shared.domain.model.avatars.AvatarModel
import de.obviza.shared.domain.model.avatars.AvatarsTabModel
import de.obviza.shared.domain.model.avatars.UserAvatarDataModel
import de.obviza.shared.presentation.viewmodel.avatars.AvatarsViewContract
import de.obviza.ui.composable.BottomSheetState

// Re-runs the avatars content, options sheet included, with its captured arguments when its scope recomposes.
class AvatarOptionsSheetRecomposeLambda(
  private val node: AvatarsNode,
  private val flag: Boolean,
  private val state: BottomSheetState,
  private val bundle: AvatarsViewContract.AvatarOptionsBundle,
  private val index: Int,
  private val model: UserAvatarDataModel,
  private val items: List<AvatarsTabModel>,
  private val extraItems: List<AvatarGroupModel>,
  private val otherItems: List<AppThemeModel>,
  private val onDismiss: () -> Unit,
  private val onSelect: (AvatarGroupModel) -> Unit,
  private val onEdit: (AppThemeModel) -> Unit,
  private val onDelete: (Int) -> Unit,
  private val onReset: () -> Unit,
  private val onChange: (AvatarModel) -> Unit,
  private val mask1: Int,
  private val mask2: Int,
) : @Composable () -> Unit {
  /**
   * Arguments go back in the exact order ContentView declares them; the Compose compiler adds the
   * composer and changed. Several slots share a type (three lists, four one-argument callbacks, two masks),
   * so a reordering would silently swap values rather than fail to compile.
   */
  @Composable
  override operator fun invoke() {
    node.ContentView(flag, state, bundle, index, model, items, extraItems, otherItems,
        onDismiss, onSelect, onEdit, onDelete, onReset, onChange)
  }
}
