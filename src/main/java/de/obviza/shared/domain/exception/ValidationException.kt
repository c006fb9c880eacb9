/*
 * RuntimeException carrying an id and an integer error code exposed as code.
 */
package de.obviza.shared.domain.exception

class ValidationException(val id: Int, error: Int) : RuntimeException() {

    val code: Int = error

    companion object {
        /**
         * The predefined codes are negative and run from -1 to -6, one per kind of validation
         * failure.
         */
        const val EMPTY = -1
        const val WRONG_PARSE = -2
        const val WRONG_LENGTH = -3
        const val WRONG_PREFIX = -4
        const val WRONG_FORMAT = -5
        const val EXPIRED = -6
    }
}
