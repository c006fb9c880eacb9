/*
 * Validates a wishlist title after trimming: blank input throws EMPTY and fewer than three
 * characters throws WRONG_LENGTH, so "  ab " fails on length; otherwise it returns true and never
 * false.
 */
package de.obviza.shared.data.util.validator

import de.obviza.shared.domain.exception.ValidationException

internal class ShopAddToWishlistTitleValidator {

    @Throws(ValidationException::class)
    fun checkOrThrow(id: Int, title: String): Boolean {
        val value = title.trim()
        if (value.isEmpty()) {
            throw ValidationException(
                id = id,
                error = EMPTY
            )
        }

        if (value.length < minLength) {
            throw ValidationException(
                id = id,
                error = WRONG_LENGTH
            )
        }

        return true
    }

    companion object {
        private const val minLength = 3
        const val EMPTY = -1
        const val WRONG_LENGTH = -3
    }
}
