package de.obviza.shared.data.util.validator

import de.obviza.shared.domain.exception.ValidationException
import kotlinx.coroutines.delay

internal class PasswordValidator {

    /**
     * checkOrThrow
     * @param id Int
     * @param password String
     * @param autoLogin Boolean
     * @param verifyPattern Boolean
     * @param verifyLength Boolean
     * @throws ValidationException will be thrown if password is not valid
     */
    @Throws(ValidationException::class)
    suspend fun checkOrThrow(
        id: Int,
        password: String,
        autoLogin: Boolean = false,
        verifyPattern: Boolean = true,
        verifyLength: Boolean = true
    ) {
        // Surrounding whitespace is ignored for all checks, including emptiness.
        val value = password.trim()

        if (value.isNotEmpty()) {
            // Length is checked before the pattern, so "Ab1" reports WRONG_LENGTH when
            // verifyLength is on.
            if (verifyLength && value.length < MIN_PASSWORD_LENGTH) {
                throw ValidationException(
                    id = id,
                    error = WRONG_LENGTH
                )
            }

            // The pattern itself requires 8 characters, so with verifyLength off a short value
            // still fails here as WRONG_FORMAT.
            if (verifyPattern && !pattern.matches(value)) {
                throw ValidationException(
                    id = id,
                    error = WRONG_FORMAT
                )
            }
        } else if (!autoLogin) {
            throw ValidationException(
                id = id,
                error = EMPTY
            )
        } else {
            // Empty password with auto login: wait a moment, then report it as expired
            delay(500)

            // The wait is 500 ms and suspends the caller's coroutine instead of blocking a thread.
            throw ValidationException(
                id = id,
                error = EXPIRED
            )
        }
    }

    companion object {
        private const val MIN_PASSWORD_LENGTH = 8

        const val EMPTY = -1
        const val EXPIRED = -6

        const val WRONG_LENGTH = -3
        const val WRONG_FORMAT = -5

        /**
         * Example: "Abcdefg1" matches, but "abcdefg1" fails for lacking an uppercase letter.
         */
        private val pattern = Regex(
            "^" +                      // the beginning
                    "(?=.*\\d)" +      // at least 1 digit
                    "(?=.*[a-z])" +    // at least 1 lowercase letter
                    "(?=.*[A-Z])" +    // at least 1 uppercase letter
                    "(?=.*[a-zA-Z])" + // at least 1 letter of any kind (can be skipped as the two previous points make it unneeded)
                    ".{8,}" +          // 8 chars minimum length
                    "$"                // end
        )
    }
}
