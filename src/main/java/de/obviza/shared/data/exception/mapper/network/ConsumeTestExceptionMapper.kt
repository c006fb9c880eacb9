/*
 * Maps error codes from the consume-test request into message infos; unlisted codes are logged and
 * left to the base mapper's unknown-error fallback.
 */
package de.obviza.shared.data.exception.mapper.network

import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.data.exception.mapper.NetworkErrorExceptionMapper
import de.obviza.shared.domain.exception.common.ErrorCodeException
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.model.enums.ErrorCode
import de.obviza.shared.domain.res.TextRes

class ConsumeTestExceptionMapper : NetworkErrorExceptionMapper() {

    override fun handleErrorCode(exception: ErrorCodeException): MessageInfoException? {
        val msgInfo = when (exception.errorCode) {
            ErrorCode.USER_NOT_EXIST -> {
                makeMessageInfo(subtitle = TextRes.CommonMsgUserNotExistsMessageSubtitle)
            }
            ErrorCode.OBJECT_NOT_FOUND -> {
                // Unlike the other branch, this sets the title and leaves the subtitle null, so
                // the message shows only the shared-test-not-found title.
                makeMessageInfo(title = TextRes.AcceptTestMsgSharedTestNotFoundMessageTitle)
            }
            else -> {
                debugPrint(this::class.simpleName) {
                    "An Exception has been thrown\n ${exception.stackTraceToString()}"
                }
                // Returning null lets mapError fall back to its generic message.
                null
            }
        }
        return msgInfo?.let { MessageInfoException(it) }
    }
}
