/*
 * Converts field validation failures from adding a child account into user-facing message
 * exceptions. mapError picks a per-field helper by the ValidationException id, and that helper
 * picks a text by the negative code. When the error is not a ValidationException, or either lookup
 * finds no match, the original error is returned unchanged as the failure.
 */
package de.obviza.shared.data.exception.mapper.validation

import de.obviza.shared.data.exception.mapper.ExceptionMapper
import de.obviza.shared.domain.exception.ValidationException
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.res.TextRes

class AddChildAccountValidationMapper : ExceptionMapper {

    /**
     * For example, id 3 with code -5 yields the email wrong-format message. Id 3 with code -2, or
     * id 1 with any code, falls through to Result.failure(error).
     */
    override fun <T> mapError(error: Throwable): Result<T> {
        return (error as? ValidationException)?.let { validationException ->
            when (validationException.id) {
                emailId -> emailValidation(validationException.code)
                passwordId -> passwordValidation(validationException.code)
                else -> null
            }
        }?.let {
            Result.failure(it)
        } ?: Result.failure(error)
    }

    /**
     * Code -1 selects the empty text, -3 the wrong-length text and -5 the wrong-format text. The
     * password helper below uses the same three codes, and any other code returns null.
     */
    private fun emailValidation(code: Int): MessageInfoException? {
        val messageInfo = when (code) {
            -1 -> makeMessageInfo(
                subtitle = TextRes.FamilyCreateChildAccountErrorEmailEmpty,
            )
            -3 -> makeMessageInfo(
                subtitle = TextRes.FamilyCreateChildAccountErrorEmailWrongLength,
            )
            -5 -> makeMessageInfo(
                subtitle = TextRes.FamilyCreateChildAccountErrorEmailWrongFormat,
            )
            else -> null
        }
        return messageInfo?.let { MessageInfoException(it) }
    }

    private fun passwordValidation(code: Int): MessageInfoException? {
        val messageInfo = when (code) {
            -1 -> makeMessageInfo(
                subtitle = TextRes.FamilyCreateChildAccountErrorPasswordEmpty,
            )
            -3 -> makeMessageInfo(
                subtitle = TextRes.FamilyCreateChildAccountErrorPasswordWrongLength,
            )
            -5 -> makeMessageInfo(
                subtitle = TextRes.FamilyCreateChildAccountErrorPasswordWrongFormat,
            )
            else -> null
        }
        return messageInfo?.let { MessageInfoException(it) }
    }

    /**
     * These ids must equal the id set on the incoming ValidationException. They share the values 3
     * and 4 with emailId and passwordId in CreateChildAccountValidationMapper.
     */
    companion object {
        const val emailId = 3
        const val passwordId = 4
    }
}
