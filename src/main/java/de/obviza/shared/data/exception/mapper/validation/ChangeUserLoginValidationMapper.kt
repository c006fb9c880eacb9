/*
 * Maps validation failures from changing the user's login email into message exceptions. Only a
 * ValidationException with id 0 is handled, and its code -1, -3 or -5 picks the empty,
 * wrong-length or wrong-format text. Anything else returns the original error as the failure.
 */
package de.obviza.shared.data.exception.mapper.validation

import de.obviza.shared.data.exception.mapper.ExceptionMapper
import de.obviza.shared.domain.exception.ValidationException
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.res.TextRes

class ChangeUserLoginValidationMapper : ExceptionMapper {

    override fun <T> mapError(error: Throwable): Result<T> {
        return (error as? ValidationException)?.let { validationException ->
            when (validationException.id) {
                emailId -> emailValidation(validationException.code)
                else -> null
            }
        }?.let {
            Result.failure(it)
        } ?: Result.failure(error)
    }

    private fun emailValidation(code: Int): MessageInfoException? {
        val messageInfo = when (code) {
            -1 -> makeMessageInfo(
                subtitle = TextRes.MyEmailErrorEmailEmpty,
            )
            -3 -> makeMessageInfo(
                subtitle = TextRes.MyEmailErrorEmailWrongLength,
            )
            -5 -> makeMessageInfo(
                subtitle = TextRes.MyEmailErrorEmailWrongFormat,
            )
            else -> null
        }
        return messageInfo?.let { MessageInfoException(it) }
    }

    companion object {
        /**
         * Email is id 0 here, not 3 as in the child account mappers, so ids are read per mapper
         * and a 3 arriving here is passed through unmapped.
         */
        const val emailId = 0
    }
}
