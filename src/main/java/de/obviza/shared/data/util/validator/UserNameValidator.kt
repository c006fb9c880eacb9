/*
 * Validates a user name only for emptiness after trimming, so whitespace-only input throws EMPTY
 * with the caller's id.
 */
package de.obviza.shared.data.util.validator

import de.obviza.shared.domain.exception.ValidationException

internal class UserNameValidator {
    @Throws(ValidationException::class)
    fun checkOrThrow(id: Int, userName: String) {
        val value = userName.trim()
        if (value.isEmpty()) {
            throw ValidationException(
                id = id,
                error = EMPTY
            )
        }
    }

    companion object {
        const val EMPTY = -1
        const val WRONG_LENGTH = -3
    }
}
