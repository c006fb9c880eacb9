/*
 * Checks that a password and its confirmation are equal after trimming, so "abc " matches "abc"; a
 * mismatch throws WRONG_FORMAT with the given id.
 */
package de.obviza.shared.data.util.validator

import de.obviza.shared.domain.exception.ValidationException

internal class PasswordsComparisonValidator {
    @Throws(ValidationException::class)
    fun checkOrThrow(id: Int, password: String, confirmPassword: String) {
        val isValid = password.trim() == confirmPassword.trim()
        if (!isValid) {
            throw ValidationException(
                id = id,
                error = WRONG_FORMAT
            )
        }
    }

    companion object {
        const val WRONG_FORMAT = -5
    }
}
