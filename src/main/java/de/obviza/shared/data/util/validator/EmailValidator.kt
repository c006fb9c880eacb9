/*
 * Validates an email address by trimming it and then checking, in a fixed order, emptiness, a
 * minimal length and a whole-string pattern, throwing a ValidationException with the caller's id
 * and the first failing error code.
 */
package de.obviza.shared.data.util.validator

import de.obviza.shared.domain.exception.ValidationException

class EmailValidator {
    @Throws(ValidationException::class)
    fun checkOrThrow(id: Int, email: String) {
        val value = email.trim()

        if (value.isEmpty()) {
            throw ValidationException(
                id = id,
                error = EMPTY
            )
        }

        if (value.length < minimalLength) {
            throw ValidationException(
                id = id,
                error = WRONG_LENGTH
            )
        }

        if (!pattern.matches(value)) {
            throw ValidationException(
                id = id,
                error = WRONG_FORMAT
            )
        }

    }

    companion object {
        private const val minimalLength = 5
        const val EMPTY = -1
        const val WRONG_LENGTH = -3
        const val WRONG_FORMAT = -5

        private val pattern = Regex(
            "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
                    "\\@" +
                    "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                    "(" +
                    "\\." +
                    "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
                    ")+"
        )
    }
}
