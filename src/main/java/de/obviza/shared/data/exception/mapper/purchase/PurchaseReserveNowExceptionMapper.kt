/*
 * Maps error codes from the reserve-now purchase request to a MessageInfoException. An empty ISBN
 * gets its own subtitle, and every other code is reported to Crashlytics and falls back to a
 * generic unknown-error text, so the result is never null.
 */
package de.obviza.shared.data.exception.mapper.purchase

import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import de.obviza.shared.data.crashlytics.firebaseCrashlyticsEvent
import de.obviza.shared.data.exception.mapper.NetworkErrorExceptionMapper
import de.obviza.shared.domain.exception.common.ErrorCodeException
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.model.enums.ErrorCode
import de.obviza.shared.domain.res.TextRes

class PurchaseReserveNowExceptionMapper(
    private val crashlyticsManager: CrashlyticsManager,
) : NetworkErrorExceptionMapper() {

    override fun handleErrorCode(
        exception: ErrorCodeException
    ): MessageInfoException {
        val messageInfo = when (exception.errorCode) {
            ErrorCode.EMPTY_ISBN -> makeMessageInfo(
                subtitle = TextRes.PurchaseReserveNowMsgErrorIsbnEmpty,
            )
            else -> {
                // Unknown codes are logged as an IllegalArgumentException naming the code, so
                // unexpected server codes appear in crash reports while the user still sees a
                // message.
                crashlyticsManager.obtainEvent(
                    firebaseCrashlyticsEvent(
                        IllegalArgumentException("reserve now unknown error code: ${exception.errorCode} ")
                    )
                )
                makeMessageInfo(
                    subtitle = TextRes.PurchaseReserveNowMsgUnknownError,
                )
            }
        }
        return messageInfo.let {
            MessageInfoException(it)
        }
    }
}
