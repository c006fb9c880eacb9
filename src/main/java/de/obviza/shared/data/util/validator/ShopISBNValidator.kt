/*
 * Validates an ISBN as a 13-digit or 10-digit number, chosen by the isIsbn13Format flag, which
 * defaults to the 13-digit path. Both paths trim the input, reject blank text, parse it with
 * toLongOrNull and then check its length; only the 13-digit path also checks the prefix. Each
 * failure throws a ValidationException with the caller's id and a specific code, and success
 * returns true.
 */
package de.obviza.shared.data.util.validator

import de.obviza.shared.domain.exception.ValidationException

internal class ShopISBNValidator {

    @Throws(ValidationException::class)
    fun checkOrThrow(id: Int, isbn: String, isIsbn13Format: Boolean = true): Boolean {
        return if (isIsbn13Format) {
            isValidIsbn13(id, isbn)
        } else {
            isValidIsbn10(id, isbn)
        }
    }

    //region ISBN13
    @Throws(ValidationException::class)
    private fun isValidIsbn13(id: Int, src: String): Boolean {
        val value = src.trim()
        if (value.isEmpty()) {
            throw ValidationException(
                id = id,
                error = FIELD_EMPTY
            )
        }

        // Parsing comes before the length check, so "97812345678X" fails with FIELD_WRONG_PARSE
        // rather than a length error.
        value.toLongOrNull()?.let {
            if (value.length != ISBN_13_FORMAT_LENGTH) {
                throw ValidationException(
                    id = id,
                    error = FIELD_WRONG_LENGTH
                )
            }
            // Accepts either three-digit prefix: "9781234567897" parses, has 13 digits and starts
            // with "978", so it returns true.
            if (!value.startsWith(ISBN_13_FORMAT_NUM_PREFIX) &&
                !value.startsWith(ISBN_10_FORMAT_NUM_PREFIX)) {
                throw ValidationException(
                    id = id,
                    error = FIELD_WRONG_PREFIX
                )
            }
            return true
        } ?: throw ValidationException(
            id = id,
            error = FIELD_WRONG_PARSE
        )
    }
    //endregion

    //region ISBN10
    @Throws(ValidationException::class)
    private fun isValidIsbn10(id: Int, src: String): Boolean {
        val value = src.trim()
        if (value.isEmpty()) {
            throw ValidationException(
                id = id,
                error = FIELD_EMPTY
            )
        }

        // Text must parse as a Long first; "12345" parses but has 5 characters, so it throws
        // FIELD_WRONG_LENGTH.
        value.toLongOrNull()?.let {
            if (value.length != ISBN_10_FORMAT_LENGTH) {
                throw ValidationException(
                    id = id,
                    error = FIELD_WRONG_LENGTH
                )
            }
            return true
        } ?: throw ValidationException(
            id = id,
            error = FIELD_WRONG_PARSE
        )
    }
    //endregion

    companion object {
        private const val ISBN_10_FORMAT_NUM_PREFIX = "978"
        private const val ISBN_13_FORMAT_NUM_PREFIX = "979"

        const val ISBN_10_FORMAT_LENGTH = 10
        const val ISBN_13_FORMAT_LENGTH = 13

        const val FIELD_EMPTY = -1
        const val FIELD_WRONG_LENGTH = -3
        const val FIELD_WRONG_PARSE = -2
        const val FIELD_WRONG_PREFIX = -4
    }
}
