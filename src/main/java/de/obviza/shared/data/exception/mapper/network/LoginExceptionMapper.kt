/*
 * Maps error codes from the login request: empty username, empty password, invalid credentials and
 * service mode each get a dedicated message. Any other code is logged and left for
 * NetworkErrorExceptionMapper to replace with its unknown-error message.
 */
package de.obviza.shared.data.exception.mapper.network

import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.data.exception.mapper.NetworkErrorExceptionMapper
import de.obviza.shared.domain.exception.common.ErrorCodeException
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.model.enums.ErrorCode
import de.obviza.shared.domain.res.TextRes

class LoginExceptionMapper : NetworkErrorExceptionMapper() {
    override fun handleErrorCode(exception: ErrorCodeException): MessageInfoException? {
        val msgInfo = when (exception.errorCode) {
            ErrorCode.CREDENTIALS_USERNAME_EMPTY -> {
                makeMessageInfo(subtitle = TextRes.OnboardingLoginErrorEmailEmpty)
            }
            ErrorCode.CREDENTIALS_PASSWORD_EMPTY -> {
                makeMessageInfo(subtitle = TextRes.OnboardingLoginErrorPasswordEmpty)
            }
            ErrorCode.INVALID_CREDENTIALS -> {
                // This is the only branch here that sets both fields: INVALID_CREDENTIALS gives a
                // MessageInfo with the wrong-email-or-password title and subtitle, type ERROR and
                // IcoAlert.
                makeMessageInfo(
                    title = TextRes.OnboardingLoginWrongEmailOrPassTitle,
                    subtitle = TextRes.OnboardingLoginWrongEmailOrPassMessageSubtitle,
                )
            }
            ErrorCode.USER_IN_SERVICE_MODE -> {
                makeMessageInfo(subtitle = TextRes.OnboardingLoginAccountInServiceModeMessageSubtitle)
            }
            else -> {
                debugPrint(this::class.simpleName) {
                    "An Exception has been thrown\n ${exception.stackTraceToString()}"
                }
                // Returning null rather than throwing tells the base mapper to use its fallback.
                null
            }
        }
        return msgInfo?.let { MessageInfoException(it) }
    }
}
