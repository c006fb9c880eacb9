/*
 * Turns an auto-login deeplink into an onboarding bundle that carries the username and password
 * from the link. exec first reads both values and the optional deeplinkUrl. It then logs out any
 * current user through a LogoutDataManager fetched from the Koin container, and stores a non-empty
 * GDPR status. Last, it calls completion once with an OnboardingUserListDataBundle. A missing
 * username or pw throws DeeplinkParameterMissedException before the logout step runs.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package de.obviza.shared.data.util.deeplink.handler

import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.data.data_manager.logout.LogoutDataManager
import de.obviza.shared.data.data_manager.user.GDPRStatusDataManager
import de.obviza.shared.data.util.HttpQueryParamProvider
import de.obviza.shared.data.util.deeplink.extension.safeParamValue
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingUserListDataBundle
import de.obviza.shared.domain.util.deeplink.DeeplinkHandler
import de.obviza.shared.domain.util.deeplink.LinkDataInfo
import io.ktor.http.decodeURLPart
import kotlinx.coroutines.runBlocking
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class LegacyAutoLoginDeeplinkHandler(
    private val gdprStatusDataManager: GDPRStatusDataManager,
    private val httpQueryParamProvider: HttpQueryParamProvider
) : DeeplinkHandler {
    /**
     * Only pw is checked here, so a link with pw but no username is accepted and then throws in
     * exec.
     */
    override fun hasRequiredParams(params: Map<String, String>): Boolean {
        return params.containsKey(PASSWORD)
    }

    override suspend fun exec(linkDataInfo: LinkDataInfo, completion: ((DataBundle?) -> Unit)) {
        val username = linkDataInfo.params[USERNAME]
        val pw = linkDataInfo.params[PASSWORD]
        // The params entry only decides whether to look: the value is parsed again from the raw
        // inputLink and percent-decoded, and stays null if that parse does not find the key.
        val deeplinkUrl = if (linkDataInfo.params.containsKey(DEEPLINK_URL)) {
            val queryParams =
                httpQueryParamProvider.parseUrlQueryParams(linkDataInfo.inputLink)[DEEPLINK_URL]
            queryParams?.decodeURLPart()
        } else {
            null
        }
        // No default is passed, so each call throws DeeplinkParameterMissedException when its
        // value is null, before the current user is logged out.
        val email = safeParamValue(USERNAME, username)
        val password = safeParamValue(PASSWORD, pw)

        // logout any current user before logging in
        // ignore exception, go on with the operation
        runCatching {
            runBlocking {
                val shared = _DiInjectorCore.shared as KoinComponent
                // Uses the shared component's own scope when it has one, otherwise the Koin root
                // scope.
                val scope = if (shared is KoinScopeComponent) {
                    shared.scope
                } else {
                    shared.getKoin().scopeRegistry.rootScope
                }
                val logoutDataManager = scope.get<LogoutDataManager>(LogoutDataManager::class)
                logoutDataManager.logoutUser()
            }
        }

        linkDataInfo.params[GDPR_STATUS]?.let {
            if (it.isNotEmpty()) {
                gdprStatusDataManager.setGDPR(
                    tag = "LegacyAutoLoginDeeplinkHandler",
                    newGDPR = it
                )
            }
        }

        // return onboarding user list data bundle (username + pw pair)
        completion(
            OnboardingUserListDataBundle(
                email = email,
                password = password,
                postDeeplinkUrl = deeplinkUrl
            )
        )
    }

    companion object {
        const val USERNAME = "username"
        const val PASSWORD = "pw"
        const val GDPR_STATUS = "user.mobile.gdpr.status"
        const val DEEPLINK_URL = "deeplinkUrl"
    }
}
