/*
 * Maps error codes from the change-login request: a missing user and strict mode each get their
 * own subtitle, and every other code is logged and returned as null so NetworkErrorExceptionMapper
 * substitutes its unknown-error message.
 */
package de.obviza.shared.data.exception.mapper.network

import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.data.exception.mapper.NetworkErrorExceptionMapper
import de.obviza.shared.domain.exception.common.ErrorCodeException
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.model.enums.ErrorCode
import de.obviza.shared.domain.res.TextRes

class ChangeUserLoginExceptionMapper : NetworkErrorExceptionMapper() {
    override fun handleErrorCode(exception: ErrorCodeException): MessageInfoException? {
        val msgInfo = when (exception.errorCode) {
            ErrorCode.USER_NOT_EXIST -> {
                makeMessageInfo(subtitle = TextRes.CommonMsgUserNotExistsMessageSubtitle)
            }
            // Only the subtitle is set, so the message has no title and keeps the alert icon.
            ErrorCode.USER_IN_STRICT_MODE -> {
                makeMessageInfo(subtitle = TextRes.CommonMsgUserInStrictModeMessageSubtitle)
            }
            else -> {
                debugPrint(this::class.simpleName) {
                    "An Exception has been thrown\n ${exception.stackTraceToString()}"
                }
                // Returning null rather than throwing is how this method signals an unhandled code
                // to the base mapper.
                null
            }
        }
        return msgInfo?.let { MessageInfoException(it) }
    }
}
