/*
 * Maps an openAvatar deeplink to the avatars screen for a signed-in user, or to a not-signed-in
 * message when no current user id is stored. When the flag is not "true", completion receives
 * null.
 */
package de.obviza.shared.data.util.deeplink.handler

import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.avatars.bundle.AvatarsDataBundle
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.UserNotSignedMessageInfoDataBundle
import de.obviza.shared.domain.util.deeplink.DeeplinkHandler
import de.obviza.shared.domain.util.deeplink.LinkDataInfo

/**
 * DeeplinkHandler for legacy avatar deeplinks
 */
class LegacyAvatarDeeplinkHandler(
    private val appSettingsManager: AppSettingsManager,
) : DeeplinkHandler {
    override fun hasRequiredParams(params: Map<String, String>): Boolean {
        return params.containsKey(OPEN_AVATAR)
    }

    override suspend fun exec(linkDataInfo: LinkDataInfo, completion: ((DataBundle?) -> Unit)) {
        // Kotlin's toBoolean is true only for "true" in any letter case, so "1", "yes" or a
        // missing value end in completion(null).
        val openAvatarStr = linkDataInfo.params[OPEN_AVATAR] ?: "false"

        if (openAvatarStr.toBoolean()) {
            val userId = appSettingsManager.getCurrentUserId()
            completion(
                when (userId) {
                    null -> UserNotSignedMessageInfoDataBundle()
                    else -> AvatarsDataBundle()
                }
            )
        } else {
            completion(null)
        }
    }

    companion object {
        const val OPEN_AVATAR = "openAvatar"
    }
}
