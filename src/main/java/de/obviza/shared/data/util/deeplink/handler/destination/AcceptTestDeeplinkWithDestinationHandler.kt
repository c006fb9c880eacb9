/*
 * Builds an accept-test bundle from a deeplink whose destination parameter is "test". exec returns
 * the sign-in message bundle to signed-out users and otherwise reads the query parameters. It
 * throws DeeplinkParameterMissedException, labelled with the handler's class name, for the first
 * missing required parameter, and it fills defaults for the optional ones before passing the
 * bundle to completion.
 */
package de.obviza.shared.data.util.deeplink.handler.destination

import de.obviza.shared.data.extension.enum_.getByName
import de.obviza.shared.domain.exception.DeeplinkParameterMissedException
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.UserNotSignedMessageInfoDataBundle
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.model.test_center.bundle.AcceptTestDataBundle
import de.obviza.shared.domain.util.deeplink.DeeplinkWithDestinationHandler
import de.obviza.shared.domain.util.deeplink.LinkDataInfo

/**
 * Handler that takes responsibility for the accept test destination.
 *
 * Requires the [params] targetLanguageCode, subjectId, rid and testId.
 */
class AcceptTestDeeplinkWithDestinationHandler(
    private val appSettingsManager: AppSettingsManager
) : DeeplinkWithDestinationHandler {
    override fun hasRequiredParams(params: Map<String, String>): Boolean {
        // Only the exact value "test" matches.
        return params.containsKey("destination") && params["destination"] == "test"
    }

    override suspend fun exec(linkDataInfo: LinkDataInfo, completion: (DataBundle?) -> Unit) {
        if (appSettingsManager.currentUserId == null) {
            completion.invoke(UserNotSignedMessageInfoDataBundle())
            return
        }

        val params = linkDataInfo.params
        val targetLanguageCode = params["targetLanguageCode"]
        val subjectId = params["subjectId"]
        val rid = params["rid"]
        val roleStr = params["role"]
        val extendedDemoStr = params["extendedDemo"]
        val testIdStr = params["testId"]
        val inAppIdStr = params["inAppId"]
        val subjectName = params["subjectName"]
        val cardsCountStr = params["cardsCount"]
        // A missing or non-numeric cardsCount becomes null here and 0 in the bundle.
        val cardsCount = cardsCountStr?.toIntOrNull()

        // simpleName is null for anonymous classes, so a fixed label stands in for the exception's
        // url field.
        val className = this::class.simpleName ?: "[DeeplinkHandler]"

        // Required parameters are checked in this order, so with both subjectId and rid missing
        // the exception names subjectId.
        targetLanguageCode ?: throw DeeplinkParameterMissedException(
            url = className,
            missedParam = "targetLanguageCode"
        )
        subjectId ?: throw DeeplinkParameterMissedException(
            url = className,
            missedParam = "subjectId"
        )
        rid ?: throw DeeplinkParameterMissedException(
            url = className,
            missedParam = "rid"
        )

        // toBoolean is true only for "true" in any letter case; "1", "yes" or an absent value give
        // false.
        val extendedDemo = extendedDemoStr?.toBoolean() ?: false
        // A missing role falls back to the adult role name, so this exception is reached only if
        // that role name is null.
        val role = roleStr ?: UserRole.ADULT.roleName ?: throw DeeplinkParameterMissedException(
            url = className,
            missedParam = "role"
        )
        val userRole = UserRole.getByName(role)
        // testId is checked only after the role has been resolved.
        testIdStr ?: throw DeeplinkParameterMissedException(
            url = className,
            missedParam = "testId"
        )

        // The testId parameter becomes sharedTestId; inAppId and subjectName may stay null.
        val acceptTestDataBundle = AcceptTestDataBundle(
            targetLanguageCode = targetLanguageCode,
            subjectId = subjectId,
            rid = rid,
            role = userRole,
            extendedDemo = extendedDemo,
            sharedTestId = testIdStr,
            inAppId = inAppIdStr,
            subjectName = subjectName,
            cardsCount = cardsCount ?: 0
        )
        completion.invoke(acceptTestDataBundle)
    }
}
