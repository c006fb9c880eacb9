/*
 * Maps error codes from the parent-settings update request; only WRONG_GROUP_MEMBER_STATUS gets a
 * specific message, which is shown with a wrong-user-role subtitle.
 */
package de.obviza.shared.data.exception.mapper.network

import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.data.exception.mapper.NetworkErrorExceptionMapper
import de.obviza.shared.domain.exception.common.ErrorCodeException
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.model.enums.ErrorCode
import de.obviza.shared.domain.res.TextRes

class ParentSettingsSetExceptionMapper : NetworkErrorExceptionMapper() {
    override fun handleErrorCode(exception: ErrorCodeException): MessageInfoException? {
        val msgInfo = when (exception.errorCode) {
            ErrorCode.WRONG_GROUP_MEMBER_STATUS -> {
                makeMessageInfo(subtitle = TextRes.ParentSettingsWrongUserRoleMessageSubtitle)
            }
            else -> {
                // Any other code is logged with its stack trace and mapped to null, which the base
                // mapper turns into the generic unknown-error message with the info icon.
                debugPrint(this::class.simpleName) {
                    "An Exception has been thrown\n ${exception.stackTraceToString()}"
                }
                null
            }
        }
        return msgInfo?.let { MessageInfoException(it) }
    }
}
