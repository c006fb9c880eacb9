/*
 * Declares the home screen's contract: a State with a loading flag, the active tab index and the
 * navigation items, the Intents it accepts, and the one-off Actions it emits, each built on the
 * shared BaseState, BaseIntent and BaseAction types.
 */
package de.obviza.shared.presentation.viewmodel.home

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.home.HomeBottomNavigationBarItemModel
import de.obviza.shared.domain.model.message.MessageInfo

object HomeViewContract {

    /**
     * The defaults describe a screen that is still loading, with tab index 0 selected and no
     * navigation items yet.
     */
    data class State(
        override val loading: Boolean = true,
        val activeTabIndex: Int = 0,
        val navigationData: List<HomeBottomNavigationBarItemModel> = emptyList()
    ) : BaseState

    sealed class Intent : BaseIntent {
        data object ResetTabToDefault : Intent()
        data object InternalStartUserRoutine : Intent()
        data object InternalLoadNavigationBarListData : Intent()
        data object InternalCollectNavigationBarListData : Intent()
        data class InternalHandlePostDeeplink(val postDeeplinkUrl: String?) : Intent()
        /**
         * Unlike the data-class intents, this is a plain class, so equality is by reference: two
         * instances holding the same item are not equal.
         */
        class ChooseNavigationItem(val item: HomeBottomNavigationBarItemModel) : Intent()
        data class LoadAllData(val postDeeplinkUrl: String?) : Intent()
    }

    sealed class Action : BaseAction {
        class SelectNavigationItem(val index: Int) : Action()
        class ShowMessage(val message: MessageInfo) : Action()
        data object TabResetToDefault : Action()
    }
}
