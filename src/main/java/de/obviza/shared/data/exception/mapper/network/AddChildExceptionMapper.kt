/*
 * Maps server error codes from the add-child request to user-facing error messages, used through
 * the base mapper's mapError. Six codes get a dedicated subtitle with the default alert icon. Any
 * other code is logged and left unmapped, so the base class shows its generic unknown-error
 * message with the info icon.
 */
package de.obviza.shared.data.exception.mapper.network

import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.data.exception.mapper.NetworkErrorExceptionMapper
import de.obviza.shared.domain.exception.common.ErrorCodeException
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.model.enums.ErrorCode
import de.obviza.shared.domain.res.TextRes

class AddChildExceptionMapper : NetworkErrorExceptionMapper() {
    override fun handleErrorCode(exception: ErrorCodeException): MessageInfoException? {
        val msgInfo = when (exception.errorCode) {
            ErrorCode.USER_NOT_PARENT -> {
                makeMessageInfo(subtitle = TextRes.FamilyCreateChildAccountUserNotParentMessageSubtitle)
            }
            ErrorCode.USER_NOT_EXIST -> {
                makeMessageInfo(subtitle = TextRes.CommonMsgUserNotExistsMessageSubtitle)
            }
            ErrorCode.WRONG_PASSWORD -> {
                makeMessageInfo(subtitle = TextRes.FamilyCreateChildAccountWrongPasswordMessageSubtitle)
            }
            ErrorCode.FAMILY_SIZE_LIMIT -> {
                makeMessageInfo(subtitle = TextRes.FamilyCreateChildAccountFamilySizeLimitMessageSubtitle)
            }
            ErrorCode.OTHER_FAMILY_MEMBER -> {
                makeMessageInfo(subtitle = TextRes.FamilyCreateChildAccountOtherFamilyMemberMessageSubtitle)
            }
            // BLOCKED_EMAIL, for example, yields a MessageInfo with no title, the blocked-mail
            // subtitle, type ERROR and IcoAlert, wrapped in a MessageInfoException.
            ErrorCode.BLOCKED_EMAIL -> {
                makeMessageInfo(subtitle = TextRes.CommonMsgBlockedMailMessageSubtitle)
            }
            else -> {
                // The stack trace is built inside the lambda passed to debugPrint, tagged with
                // this class's simple name.
                debugPrint(this::class.simpleName) {
                    "An Exception has been thrown\n ${exception.stackTraceToString()}"
                }
                null
            }
        }
        return msgInfo?.let { MessageInfoException(it) }
    }
}
