/*
 * Maps error codes from the GDPR status request to user-facing messages; codes other than the two
 * listed are logged and passed back as null for the base mapper's fallback.
 */
package de.obviza.shared.data.exception.mapper.network

import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.data.exception.mapper.NetworkErrorExceptionMapper
import de.obviza.shared.domain.exception.common.ErrorCodeException
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.model.enums.ErrorCode
import de.obviza.shared.domain.res.TextRes

class GDPRStatusExceptionMapper : NetworkErrorExceptionMapper() {
    override fun handleErrorCode(exception: ErrorCodeException): MessageInfoException? {
        val msgInfo = when (exception.errorCode) {
            ErrorCode.USER_NOT_EXIST -> {
                makeMessageInfo(subtitle = TextRes.CommonMsgUserNotExistsMessageSubtitle)
            }
            ErrorCode.EMPTY_GDPR_STATUS -> {
                // This is the same text as the base fallback, but because it is built here it
                // keeps the default alert icon instead of the fallback's info icon.
                makeMessageInfo(subtitle = TextRes.CommonUnknownError)
            }
            else -> {
                debugPrint(this::class.simpleName) {
                    "An Exception has been thrown\n ${exception.stackTraceToString()}"
                }
                null
            }
        }
        return msgInfo?.let { MessageInfoException(it) }
    }
}
