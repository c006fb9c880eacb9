/*
 * Turns a legacy shared-test link into an AcceptTestDataBundle for a signed-in user, or into a
 * sign-in message otherwise. The required values are subjectId, rid and testId, checked in that
 * order with role between them, so the first missing one names the exception. The other parameters
 * fall back to defaults or stay null.
 */
package de.obviza.shared.data.util.deeplink.handler

import de.obviza.shared.data.extension.enum_.getByName
import de.obviza.shared.domain.exception.DeeplinkParameterMissedException
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.UserNotSignedMessageInfoDataBundle
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.model.test_center.bundle.AcceptTestDataBundle
import de.obviza.shared.domain.util.deeplink.DeeplinkHandler
import de.obviza.shared.domain.util.deeplink.LinkDataInfo

internal class LegacySharedTestDeeplinkHandler(
    private val appSettingsManager: AppSettingsManager,
) : DeeplinkHandler {

    override fun hasRequiredParams(params: Map<String, String>): Boolean =
        params.containsKey("testId")

    override suspend fun exec(
        linkDataInfo: LinkDataInfo,
        completion: (bundle: DataBundle?) -> Unit
    ) {
        if (appSettingsManager.currentUserId == null) {
            // show message to sign in
            completion(UserNotSignedMessageInfoDataBundle())
        } else {
            val linkDataInfoParams: Map<String, String> = linkDataInfo.params

            // An absent targetLanguageCode becomes the empty string, not null.
            val targetLanguageCode = linkDataInfoParams["targetLanguageCode"] ?: ""
            val subjectId = linkDataInfoParams["subjectId"]
            val studentId = linkDataInfoParams["rid"]
            val role = linkDataInfoParams["role"]

            // toBoolean below is true only for "true" in any letter case, so extendedDemo=yes or a
            // missing value gives false.
            val extendedDemo = linkDataInfoParams["extendedDemo"] ?: "false"

            val testId = linkDataInfoParams["testId"]
            val offerId = linkDataInfoParams["inAppId"]
            val subjectName = linkDataInfoParams["subjectName"]

            // A missing or non-numeric cardsCount gives 0: cardsCount=12 gives 12 and
            // cardsCount=ten gives 0.
            val cardsCount = linkDataInfoParams["cardsCount"]?.toIntOrNull() ?: 0

            val subjectIdNotNull = subjectId
                ?: throw DeeplinkParameterMissedException(
                    url = this::class.simpleName ?: "[DeeplinkHandler]",
                    missedParam = "subjectId",
                )
            val studentIdNotNull = studentId
                ?: throw DeeplinkParameterMissedException(
                    url = this::class.simpleName ?: "[DeeplinkHandler]",
                    missedParam = "rid",
                )

            val extendedDemoValue = extendedDemo.toBoolean()

            // A missing role falls back to the adult role name; the exception is reached only if
            // that name is itself null.
            val userRole = UserRole.getByName(
                role ?: UserRole.ADULT.roleName ?: throw DeeplinkParameterMissedException(
                    url = this::class.simpleName ?: "[DeeplinkHandler]",
                    missedParam = "role",
                )
            )

            // hasRequiredParams already requires testId, so this throw matters only if exec runs
            // without that check.
            val testIdNotNull = testId
                ?: throw DeeplinkParameterMissedException(
                    url = this::class.simpleName ?: "[DeeplinkHandler]",
                    missedParam = "testId",
                )

            completion(
                AcceptTestDataBundle(
                    targetLanguageCode = targetLanguageCode,
                    subjectId = subjectIdNotNull,
                    rid = studentIdNotNull,
                    role = userRole,
                    extendedDemo = extendedDemoValue,
                    sharedTestId = testIdNotNull,
                    inAppId = offerId,
                    subjectName = subjectName,
                    cardsCount = cardsCount,
                )
            )
        }
    }
}
