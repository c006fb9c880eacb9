/*
 * Declares the avatars screen's contract: an immutable State snapshot (BaseState), the Intent
 * inputs (BaseIntent) and the Action outputs (BaseAction). Intent and Action are sealed, so a when
 * over them can be exhaustive.
 */
package de.obviza.shared.presentation.viewmodel.avatars

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.avatars.AppThemeModel
import de.obviza.shared.domain.model.avatars.AvatarGroupModel
import de.obviza.shared.domain.model.avatars.AvatarModel
import de.obviza.shared.domain.model.avatars.AvatarsTabModel
import de.obviza.shared.domain.model.avatars.UserAvatarDataModel
import de.obviza.shared.domain.model.message.MessageInfo

object AvatarsViewContract {

    /**
     * A fresh State starts with loading true, empty lists and null fields. activeTabIndex 0 points
     * at a tab only when tabs is non-empty.
     */
    data class State(
        override val loading: Boolean = true,
        val tabs: List<AvatarsTabModel> = emptyList(),
        val activeTabIndex: Int = 0,
        val userData: UserAvatarDataModel? = null,
        val avatarGroups: List<AvatarGroupModel> = emptyList(),
        val themes: List<AppThemeModel> = emptyList(),
        val avatarOptionsBundle: AvatarOptionsBundle? = null,
    ) : BaseState

    sealed class Intent : BaseIntent {
        data object LoadAllData : Intent()
        data object Init : Intent()
        data object InternalCollectUserData : Intent()
        data object InternalLoadTabData : Intent()
        data object InternalLoadAvatarsData : Intent()
        data object InternalCollectAvatarsData : Intent()
        data object InternalLoadThemesData : Intent()
        data object InternalCollectThemesData : Intent()

        /**
         * This is a plain class rather than a data class, so two ClickTabItem(1) instances are not
         * equal and get no generated copy or toString.
         */
        class ClickTabItem(val index: Int) : Intent()
        data object ClickUserAvatar : Intent()
        data object ClickBack : Intent()
        data class ClickAvatarGroupItem(val item: AvatarGroupModel) : Intent()
        data class ClickAppThemeItem(val item: AppThemeModel) : Intent()
        data class ClickAvatarItemOption(val item: AvatarModel) : Intent()
        data object CloseAvatarOptions : Intent()
    }

    /**
     * In State, a null bundle and a bundle with an empty avatars list are distinct values.
     */
    data class AvatarOptionsBundle(
        val avatars: List<AvatarModel>
    )

    /**
     * Only ShowMessage carries data. The other two are payload-free singletons.
     */
    sealed class Action : BaseAction {
        data object NavigateBack : Action()
        data object CurrentThemeChanged : Action()
        data class ShowMessage(val message: MessageInfo) : Action()
    }
}
