/*
 * Turns a forgot-password email validation failure into a user-facing MessageInfoException and
 * wraps the outcome in a failed Result. mapError picks the field by error id, and emailValidation
 * picks the text by error code. An unmatched id or code leaves the original error in place.
 */
package de.obviza.shared.data.exception.mapper.validation

import de.obviza.shared.data.exception.mapper.ExceptionMapper
import de.obviza.shared.domain.exception.ValidationException
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.res.TextRes

class ForgotPasswordValidationMapper : ExceptionMapper {

    override fun <T> mapError(error: Throwable): Result<T> {
        return when (error) {
            is ValidationException -> {
                // Only emailId (0) is handled here. Any other id yields null, so the elvis below
                // keeps the incoming exception.
                when (error.id) {
                    emailId -> {
                        emailValidation(error.code)
                    }
                    else -> null
                } ?: error
            }
            else -> error
        }.let {
            Result.failure(it)
        }
    }

    private fun emailValidation(code: Int): MessageInfoException? {
        return when (code) {
            -1 -> makeMessageInfo(subtitle = TextRes.OnboardingLoginErrorEmailEmpty)
            -5 -> makeMessageInfo(subtitle = TextRes.OnboardingLoginErrorEmailWrongFormat)
            -3 -> makeMessageInfo(subtitle = TextRes.OnboardingLoginErrorEmailWrongLength)
            else -> null
        }?.let {
            MessageInfoException(it)
        }
    }

    companion object {
        const val emailId = 0
    }
}
