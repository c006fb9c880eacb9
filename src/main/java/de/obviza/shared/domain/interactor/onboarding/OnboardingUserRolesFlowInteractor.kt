/*
 * Exposes the user-role selection data store's stream of OnboardingUserRolesInfoModel; the call
 * itself does not suspend, and values arrive only while a caller collects the returned Flow.
 */
package de.obviza.shared.domain.interactor.onboarding

import de.obviza.shared.domain.data_store.onboarding.OnboardingUserRoleSelectionDataStore
import de.obviza.shared.domain.model.onboarding.OnboardingUserRolesInfoModel
import kotlinx.coroutines.flow.Flow

class OnboardingUserRolesFlowInteractor(
    private val onboardingUserRoleSelectionDataStore: OnboardingUserRoleSelectionDataStore
) {

    fun exec(): Flow<OnboardingUserRolesInfoModel> {
        return onboardingUserRoleSelectionDataStore.collectUserRolesInfo()
    }

}
