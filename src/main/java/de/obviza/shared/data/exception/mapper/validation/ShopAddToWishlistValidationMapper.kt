/*
 * Translates wishlist-form validation failures for the title, ISBN and email fields into message
 * exceptions that carry a subtitle only, wrapped in a failed Result. The code branches are written
 * inline per field, and getMessageInfoError builds each exception. When an id or a code has no
 * branch, the inner when yields null and the original error is used instead.
 */
package de.obviza.shared.data.exception.mapper.validation

import de.obviza.shared.data.exception.mapper.ExceptionMapper
import de.obviza.shared.domain.exception.ValidationException
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.res.TextRes

class ShopAddToWishlistValidationMapper : ExceptionMapper {

    override fun <T> mapError(error: Throwable): Result<T> {
        return when (error) {
            is ValidationException -> {
                when (error.id) {
                    TITLE_ID -> when (error.code) {
                        -1 -> getMessageInfoError(TextRes.ShopAddToWishlistErrorTitleEmpty)
                        -3 -> getMessageInfoError(
                            TextRes.ShopAddToWishlistErrorTitleWrongLength
                        )
                        else -> null
                    }
                    // ISBN is the only field here that handles -4 and -2. For example, id 2 with
                    // code -2 gives the parse-error text, while id 1 with code -2 has no title
                    // branch and returns the original exception.
                    ISBN_ID -> when (error.code) {
                        -1 -> getMessageInfoError(TextRes.ShopAddToWishlistErrorIsbnEmpty)
                        -4 -> getMessageInfoError(
                            TextRes.ShopAddToWishlistErrorIsbnWrongPrefix
                        )
                        -3 -> getMessageInfoError(
                            TextRes.ShopAddToWishlistErrorIsbnWrongLength
                        )
                        -2 -> getMessageInfoError(TextRes.ShopAddToWishlistErrorIsbnWrongParse)
                        else -> null
                    }
                    EMAIL_ID -> when (error.code) {
                        -1 -> getMessageInfoError(TextRes.ShopAddToWishlistErrorEmailEmpty)
                        -5 -> getMessageInfoError(
                            TextRes.ShopAddToWishlistErrorEmailWrongFormat
                        )
                        -3 -> getMessageInfoError(
                            TextRes.ShopAddToWishlistErrorEmailWrongLength
                        )
                        else -> null
                    }
                    else -> null
                } ?: error
            }
            else -> error
        }.let {
            Result.failure(it)
        }
    }

    /**
     * Every wishlist message goes through this builder, so each carries a subtitle and no title.
     */
    private fun getMessageInfoError(text: TextRes) =
        MessageInfoException(
            makeMessageInfo(
                subtitle = text
            )
        )

    companion object {
        const val TITLE_ID = 1
        const val ISBN_ID = 2
        const val EMAIL_ID = 3
    }
}
