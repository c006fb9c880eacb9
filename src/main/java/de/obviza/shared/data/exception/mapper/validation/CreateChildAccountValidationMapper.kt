/*
 * Maps field validation failures from creating a child account into message exceptions. mapError
 * routes by the ValidationException id to one of five field helpers, and each helper knows only
 * some codes. The name helpers accept -1 and -3, email accepts -1, -3 and -5, password only -1 and
 * the confirmation only -5. Any non-validation error, unknown id or unknown code comes back as
 * Result.failure of the original error.
 */
package de.obviza.shared.data.exception.mapper.validation

import de.obviza.shared.data.exception.mapper.ExceptionMapper
import de.obviza.shared.domain.exception.ValidationException
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.res.TextRes

class CreateChildAccountValidationMapper : ExceptionMapper {

    /**
     * The first let yields a MessageInfoException or null. The elvis turns null into the untouched
     * error, so the result is always a failure.
     */
    override fun <T> mapError(error: Throwable): Result<T> {
        return (error as? ValidationException)?.let { validationException ->
            when (validationException.id) {
                lastNameId -> lastNameValidation(validationException.code)
                firstNameId -> firstNameValidation(validationException.code)
                emailId -> emailValidation(validationException.code)
                passwordId -> passwordValidation(validationException.code)
                passwordConfirmationId -> passwordConfirmationValidation(validationException.code)
                else -> null
            }
        }?.let {
            Result.failure(it)
        } ?: Result.failure(error)
    }

    /**
     * Code -1 selects the empty first-name text and -3 the wrong-length text. Any other code
     * returns null, and the caller then keeps the raw error.
     */
    private fun firstNameValidation(code: Int): MessageInfoException? {
        val messageInfo = when (code) {
            -1 -> makeMessageInfo(
                subtitle = TextRes.FamilyCreateChildAccountErrorFirstNameEmpty,
            )
            -3 -> makeMessageInfo(
                subtitle = TextRes.FamilyCreateChildAccountErrorFirstNameWrongLength,
            )
            else -> null
        }
        return messageInfo?.let { MessageInfoException(it) }
    }

    /**
     * Same two codes as the first-name helper, but with the last-name texts.
     */
    private fun lastNameValidation(code: Int): MessageInfoException? {
        val messageInfo = when (code) {
            -1 -> makeMessageInfo(
                subtitle = TextRes.FamilyCreateChildAccountErrorLastNameEmpty,
            )
            -3 -> makeMessageInfo(
                subtitle = TextRes.FamilyCreateChildAccountErrorLastNameWrongLength,
            )
            else -> null
        }
        return messageInfo?.let { MessageInfoException(it) }
    }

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

    /**
     * Only an empty password (-1) has a message here. A -3 or -5 on the password id is passed
     * through as the raw ValidationException.
     */
    private fun passwordValidation(code: Int): MessageInfoException? {
        val messageInfo = when (code) {
            -1 -> makeMessageInfo(
                subtitle = TextRes.FamilyCreateChildAccountErrorPasswordEmpty,
            )
            else -> null
        }
        return messageInfo?.let { MessageInfoException(it) }
    }

    /**
     * Code -5 selects the do-not-match text, so a password and confirmation mismatch must arrive
     * with id 5 and code -5. Code -1 for this field gets no message.
     */
    private fun passwordConfirmationValidation(code: Int): MessageInfoException? {
        val messageInfo = when (code) {
            -5 -> makeMessageInfo(
                subtitle = TextRes.FamilyCreateChildAccountErrorPasswordConfirmationDoNotMatch,
            )
            else -> null
        }
        return messageInfo?.let { MessageInfoException(it) }
    }

    /**
     * Ids 1 to 5 select the field helpers in mapError. emailId and passwordId share the values 3
     * and 4 with AddChildAccountValidationMapper.
     */
    companion object {
        const val lastNameId = 1
        const val firstNameId = 2
        const val emailId = 3
        const val passwordId = 4
        const val passwordConfirmationId = 5
    }
}
