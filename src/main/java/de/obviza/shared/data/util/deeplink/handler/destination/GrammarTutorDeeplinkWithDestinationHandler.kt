/*
 * Routes a link whose destination is "grammar-trainer" to the grammar tutor bundle, or to the
 * sign-in message bundle when no user is signed in; no other link parameter is read.
 */
package de.obviza.shared.data.util.deeplink.handler.destination

import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.UserNotSignedMessageInfoDataBundle
import de.obviza.shared.domain.model.grammar_tutor.bundle.GrammarTutorDataBundle
import de.obviza.shared.domain.util.deeplink.DeeplinkWithDestinationHandler
import de.obviza.shared.domain.util.deeplink.LinkDataInfo

/**
 * Handler that takes responsibility for the destination url that leads to Grammar Trainer screen.
 */
class GrammarTutorDeeplinkWithDestinationHandler(
    private val appSettingsManager: AppSettingsManager
) : DeeplinkWithDestinationHandler {
    override fun hasRequiredParams(params: Map<String, String>): Boolean {
        return params.containsKey("destination") && params["destination"] == "grammar-trainer"
    }

    override suspend fun exec(linkDataInfo: LinkDataInfo, completion: (DataBundle?) -> Unit) {
        // The grammar tutor is only opened for a signed-in user; otherwise the sign-in message is
        // returned and exec stops.
        if (appSettingsManager.currentUserId == null) {
            completion.invoke(UserNotSignedMessageInfoDataBundle())
            return
        }

        // The bundle carries no data from the link.
        val dataBundle = GrammarTutorDataBundle()
        completion.invoke(dataBundle)
    }
}
