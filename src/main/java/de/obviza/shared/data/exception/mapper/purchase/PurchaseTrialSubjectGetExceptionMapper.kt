/*
 * Maps error codes from requesting a trial subject into a MessageInfoException. Three known codes
 * each pick their own subtitle: an existing demo, the strict mode limit and the demo content
 * limit. Any other code is reported to Crashlytics and shown with a general failure text, so a
 * message is always returned.
 */
package de.obviza.shared.data.exception.mapper.purchase

import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import de.obviza.shared.data.crashlytics.firebaseCrashlyticsEvent
import de.obviza.shared.data.exception.mapper.NetworkErrorExceptionMapper
import de.obviza.shared.domain.exception.common.ErrorCodeException
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.model.enums.ErrorCode
import de.obviza.shared.domain.res.TextRes

class PurchaseTrialSubjectGetExceptionMapper(private val crashlyticsManager: CrashlyticsManager) :
    NetworkErrorExceptionMapper() {

    override fun handleErrorCode(exception: ErrorCodeException): MessageInfoException {
        val messageInfo = when (exception.errorCode) {
            // Only the else branch reports to Crashlytics, so adding a code here also removes it
            // from crash reporting.
            ErrorCode.ALREADY_DEMO -> makeMessageInfo(
                subtitle = TextRes.PurchaseMsgGetSubjectForTrialFailedHasDemoAlready,
            )
            ErrorCode.STRICT_MODE_LIMIT -> makeMessageInfo(
                subtitle = TextRes.PurchaseMsgGetSubjectForTrialFailedStrictLimit,
            )
            ErrorCode.DEMO_CONTENT_LIMIT -> makeMessageInfo(
                subtitle = TextRes.PurchaseMsgGetSubjectForTrialFailedContentLimit,
            )
            else -> {
                // The event is built before the fallback message. For example, an unrecognised
                // code is logged as "purchase trial unknown error code: " followed by that code,
                // and the user sees the general text.
                crashlyticsManager.obtainEvent(
                    firebaseCrashlyticsEvent(
                        IllegalArgumentException(
                            "purchase trial unknown error code: ${exception.errorCode} "
                        )
                    )
                )
                makeMessageInfo(
                    subtitle = TextRes.PurchaseMsgGetSubjectForTrialFailedGeneral,
                )
            }
        }
        return messageInfo.let {
            MessageInfoException(it)
        }
    }
}
