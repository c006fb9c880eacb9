/*
 * Maps registration validation failures, per field, to message exceptions carrying create-account
 * texts, and returns them as a failed Result. The id selects the first-name or email branch and
 * the code selects the text. Anything unmatched keeps the incoming throwable.
 */
package de.obviza.shared.data.exception.mapper.validation

import de.obviza.shared.data.exception.mapper.ExceptionMapper
import de.obviza.shared.domain.exception.ValidationException
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.res.TextRes

class RegistrationValidationMapper : ExceptionMapper {

    override fun <T> mapError(error: Throwable): Result<T> {
        return when (error) {
            is ValidationException -> {
                when (error.id) {
                    // Here firstNameId is 1 and emailId is 2, unlike the numbering in the login
                    // and forgot-password mappers. An id has meaning only together with the mapper
                    // that reads it.
                    firstNameId -> {
                        firstNameValidation(error.code)
                    }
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

    private fun firstNameValidation(code: Int): MessageInfoException? {
        // The first name has no -5 branch, so code -5 on this field falls back to the original
        // exception.
        return when (code) {
            -1 -> makeMessageInfo(subtitle = TextRes.OnboardingCreateAccountErrorFirstNameEmpty)
            -3 -> makeMessageInfo(
                subtitle = TextRes.OnboardingCreateAccountErrorFirstNameWrongLength
            )
            else -> null
        }?.let {
            MessageInfoException(it)
        }
    }

    private fun emailValidation(code: Int): MessageInfoException? {
        return when (code) {
            -1 -> makeMessageInfo(subtitle = TextRes.OnboardingCreateAccountErrorEmailEmpty)
            -5 -> makeMessageInfo(subtitle = TextRes.OnboardingCreateAccountErrorEmailWrongFormat)
            -3 -> makeMessageInfo(
                subtitle = TextRes.OnboardingCreateAccountErrorEmailWrongLength
            )
            else -> null
        }?.let {
            MessageInfoException(it)
        }
    }

    companion object {
        const val firstNameId = 1
        const val emailId = 2
    }
}
