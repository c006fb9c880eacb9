/*
 * Converts login validation failures into MessageInfoException values and returns them as a failed
 * Result. mapError dispatches on the field id to the email or password branch, and each branch
 * turns the numeric code into text resources. A null from a branch means the original exception
 * passes through untouched, and the mapper holds no state.
 */
package de.obviza.shared.data.exception.mapper.validation

import de.obviza.shared.data.exception.mapper.ExceptionMapper
import de.obviza.shared.domain.exception.ValidationException
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.res.TextRes

class LoginValidationMapper : ExceptionMapper {

    override fun <T> mapError(error: Throwable): Result<T> {
        return when (error) {
            is ValidationException -> {
                // Ids come from the companion object, so a ValidationException whose id is neither
                // 1 nor 2 is returned as it is.
                when (error.id) {
                    EMAIL_FIELD_ID -> {
                        emailValidation(error.code)
                    }
                    PASSWORD_FIELD_ID -> {
                        passwordValidation(error.code)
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

    private fun passwordValidation(code: Int): MessageInfoException? {
        // Code -6 is the one case in this file that also sets a title. For example, id 2 with code
        // -6 yields the password-expired title and subtitle, while id 2 with code -5 gets null and
        // the raw exception.
        return when (code) {
            -1 -> makeMessageInfo(subtitle = TextRes.OnboardingLoginErrorPasswordEmpty)
            -3 -> makeMessageInfo(subtitle = TextRes.OnboardingLoginErrorPasswordWrongFormat)
            -6 -> makeMessageInfo(
                title = TextRes.OnboardingToastAutologinPasswordExpiredTitle,
                subtitle = TextRes.OnboardingToastAutologinPasswordExpiredSubtitle
            )
            else -> null
        }?.let {
            MessageInfoException(it)
        }
    }

    companion object {
        const val EMAIL_FIELD_ID = 1
        const val PASSWORD_FIELD_ID = 2
    }
}
