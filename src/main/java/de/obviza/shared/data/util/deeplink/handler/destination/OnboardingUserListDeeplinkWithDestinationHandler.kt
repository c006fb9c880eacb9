/*
 * Handles the user-list destination. If a user is signed in, it logs them out first. It then
 * always completes with an OnboardingUserListDataBundle whose arguments are all null, so the link
 * lands on the user list from a signed-out state.
 */
package de.obviza.shared.data.util.deeplink.handler.destination

import de.obviza.shared.data.data_manager.logout.LogoutDataManager
import de.obviza.shared.di.provider.DiInjector
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingUserListDataBundle
import de.obviza.shared.domain.util.deeplink.DeeplinkWithDestinationHandler
import de.obviza.shared.domain.util.deeplink.LinkDataInfo

class OnboardingUserListDeeplinkWithDestinationHandler(
    private val appSettingsManager: AppSettingsManager,
) : DeeplinkWithDestinationHandler {

    override fun hasRequiredParams(params: Map<String, String>): Boolean {
        return params.containsKey("destination") && params["destination"] == "user-list"
    }

    override suspend fun exec(linkDataInfo: LinkDataInfo, function: (DataBundle?) -> Unit) {
        // logoutUser is called only when someone is signed in, and it is called before the
        // callback.
        if (appSettingsManager.currentUserId != null) {
            val logoutDataManager = DiInjector.inject<LogoutDataManager>()
            logoutDataManager.logoutUser()
        }
        // All three arguments are null, and no link parameters are read.
        function.invoke(OnboardingUserListDataBundle(null, null, null))
    }
}
