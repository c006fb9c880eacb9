/*
 * Groups the intents, one-off actions and immutable state for the onboarding role-selection
 * screen, each built on the shared BaseIntent, BaseAction and BaseState base types.
 */
package de.obviza.shared.presentation.viewmodel.onboarding.user_role_selection

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.model.onboarding.OnboardingUserRoleModel
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle
import de.obviza.shared.domain.res.TextRes

object OnboardingUserRoleSelectionViewContract {

    sealed class Intent : BaseIntent {
        object InternalLoadUserRolesInfo : Intent()
        object InternalCollectUserRolesInfo : Intent()
        object ClickBack : Intent()
        object LoadAllData : Intent()
        /**
         * Carries the whole role model, while State keeps only its UserRole as the selection.
         */
        class ClickSelectUserRole(val userRole: OnboardingUserRoleModel) : Intent()
        object ClickContinue : Intent()
    }

    sealed class Action : BaseAction {
        object NavigateBack : Action()
        /**
         * The search arguments travel inside the bundle rather than through State.
         */
        class NavigateToShopBookSearch(val bundle: ShopBooksSearchDataBundle) : Action()
    }

    /**
     * The defaults describe the first render: loading is true, the role list is empty, STUDENT is
     * preselected and all texts are empty, so a selection exists even before any roles are loaded.
     */
    data class State(
        override val loading: Boolean = true,
        val userRoles: List<OnboardingUserRoleModel> = emptyList(),
        val selectedUserRole: UserRole = UserRole.STUDENT,

        val continueButtonText: TextRes = TextRes.empty,

        val roleSubtitle: TextRes = TextRes.empty,
        val roleDescription: TextRes = TextRes.empty,
    ) : BaseState
}
