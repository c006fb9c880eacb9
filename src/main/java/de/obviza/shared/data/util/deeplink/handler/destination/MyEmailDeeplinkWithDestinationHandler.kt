/*
 * Handles the resend-confirmation-email destination. A signed-out user gets the not-signed
 * message, and a user whose roles count as strict gets a message about that restriction. Anyone
 * else is sent on with MyEmailDataBundle, so each call hands exactly one bundle to the completion
 * callback.
 */
package de.obviza.shared.data.util.deeplink.handler.destination

import de.obviza.shared.data.data_manager.user.UserDataManager
import de.obviza.shared.data.extension.isStrict
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.UserNotSignedMessageInfoDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.settings.bundle.MyEmailDataBundle
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.domain.util.deeplink.DeeplinkWithDestinationHandler
import de.obviza.shared.domain.util.deeplink.LinkDataInfo

internal class MyEmailDeeplinkWithDestinationHandler(
    private val appSettingsManager: AppSettingsManager,
    private val userDataManager: UserDataManager,
) : DeeplinkWithDestinationHandler {

    override fun hasRequiredParams(params: Map<String, String>): Boolean {
        return params.containsKey("destination") && params["destination"] == "resend-confirmation-email"
    }

    override suspend fun exec(
        linkDataInfo: LinkDataInfo,
        completion: (DataBundle?) -> Unit,
    ) {
        // The ID is read once into a local, so the null check smart-casts it for getUserRoles.
        val userId = appSettingsManager.currentUserId
        if (userId == null) {
            completion(UserNotSignedMessageInfoDataBundle())
            return
        }

        val roles = userDataManager.getUserRoles(userId)

        // The strict check runs before the email bundle, and its return keeps the callback from
        // being called a second time.
        if (roles.isStrict()) {
            completion(
                MessageInfoDataBundle(
                    MessageInfo(
                        title = TextRes.CommonMsgStrictFunctionalityMessageTitle,
                        subtitle = TextRes.CommonMsgStrictFunctionalityMessageSubtitle,
                        ico = ImageRes.IcoDataProtectionOn1,
                        type = MessageInfo.Type.DEFAULT
                    )
                )
            )
            return
        }

        // This is reached only by signed-in users whose roles are not strict. The bundle takes
        // nothing from the link.
        completion(
            MyEmailDataBundle()
        )
    }
}
