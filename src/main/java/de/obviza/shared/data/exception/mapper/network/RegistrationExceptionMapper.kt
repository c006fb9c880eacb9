/*
 * Maps error codes from the registration request to user-facing messages. An existing user, a
 * blocked email and an empty email or first name get specific subtitles. Empty password and empty
 * external ID reuse the generic unknown-error text. Any other code is logged and returned as null
 * for the base mapper's fallback.
 */
package de.obviza.shared.data.exception.mapper.network

import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.data.exception.mapper.NetworkErrorExceptionMapper
import de.obviza.shared.domain.exception.common.ErrorCodeException
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.model.enums.ErrorCode
import de.obviza.shared.domain.res.TextRes

class RegistrationExceptionMapper : NetworkErrorExceptionMapper() {

    override fun handleErrorCode(exception: ErrorCodeException): MessageInfoException? {
        val msgInfo = when (exception.errorCode) {

            ErrorCode.USER_EXISTS -> {
                makeMessageInfo(subtitle = TextRes.OnboardingCreateAccountErrorUserExistsMsg)
            }
            ErrorCode.EMPTY_EMAIL -> {
                makeMessageInfo(subtitle = TextRes.OnboardingCreateAccountErrorEmailEmpty)
            }
            ErrorCode.EMPTY_PASSWORD -> {
                // This shows the same text as the base fallback but with the default alert icon,
                // whereas an unmapped code would get the info icon.
                makeMessageInfo(subtitle = TextRes.CommonUnknownError)
            }
            ErrorCode.EMPTY_FIRST_NAME -> {
                makeMessageInfo(subtitle = TextRes.OnboardingCreateAccountErrorFirstNameEmpty)
            }
            ErrorCode.EMPTY_EXTERNAL_ID -> {
                // Same as EMPTY_PASSWORD: the generic text with the alert icon.
                makeMessageInfo(subtitle = TextRes.CommonUnknownError)
            }
            ErrorCode.BLOCKED_EMAIL -> {
                makeMessageInfo(subtitle = TextRes.CommonMsgBlockedMailMessageSubtitle)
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
