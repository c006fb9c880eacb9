/*
 * Maps error codes from the forgot-password request; only USER_NOT_EXIST has its own message, and
 * every other code is logged and mapped to null.
 */
package de.obviza.shared.data.exception.mapper.network

import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.data.exception.mapper.NetworkErrorExceptionMapper
import de.obviza.shared.domain.exception.common.ErrorCodeException
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.model.enums.ErrorCode
import de.obviza.shared.domain.res.TextRes

class ForgotPasswordExceptionMapper : NetworkErrorExceptionMapper() {
    override fun handleErrorCode(exception: ErrorCodeException): MessageInfoException? {
        val msgInfo = when (exception.errorCode) {
            ErrorCode.USER_NOT_EXIST -> {
                makeMessageInfo(subtitle = TextRes.CommonMsgUserNotExistsMessageSubtitle)
            }
            else -> {
                // Logs the full stack trace under this class's simple name before giving up on the
                // code.
                debugPrint(this::class.simpleName) {
                    "An Exception has been thrown\n ${exception.stackTraceToString()}"
                }
                // On null, NetworkErrorExceptionMapper.mapError substitutes CommonUnknownError
                // with the info icon, so the user still sees a message.
                null
            }
        }
        return msgInfo?.let { MessageInfoException(it) }
    }
}
