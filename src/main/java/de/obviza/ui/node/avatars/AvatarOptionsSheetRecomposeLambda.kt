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
  private val isLoading: Boolean,
  private val bottomSheetState: BottomSheetState,
  private val avatarOptionsBundle: AvatarsViewContract.AvatarOptionsBundle,
  private val selectedTabPosition: Int,
  private val userAvatarData: UserAvatarDataModel,
  private val tabs: List<AvatarsTabModel>,
  private val avatarGroups: List<AvatarGroupModel>,
  private val appThemes: List<AppThemeModel>,
  private val onClickBack: () -> Unit,
  private val onAvatarGroupsClick: (AvatarGroupModel) -> Unit,
  private val onAppThemeClick: (AppThemeModel) -> Unit,
  private val onTabClick: (Int) -> Unit,
  private val onUserAvatarClick: () -> Unit,
  private val onAvatarItemOptionClick: (AvatarModel) -> Unit,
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
    node.ContentView(isLoading, bottomSheetState, avatarOptionsBundle, selectedTabPosition, userAvatarData, tabs, avatarGroups, appThemes,
        onClickBack, onAvatarGroupsClick, onAppThemeClick, onTabClick, onUserAvatarClick, onAvatarItemOptionClick)
  }
}
