/*
 * Reports any validation failure on the ISBN field as a scan-failed message with the scan icon,
 * and passes every other error through. The result is always a failed Result.
 */
package de.obviza.shared.data.exception.mapper.validation

import de.obviza.shared.data.exception.mapper.ExceptionMapper
import de.obviza.shared.domain.exception.ValidationException
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class ShopISBNValidationMapper : ExceptionMapper {

    override fun <T> mapError(error: Throwable): Result<T> {
        return when (error) {
            is ValidationException -> {
                when (error.id) {
                    // The code is not checked, so any ValidationException with id 0 gets the same
                    // message whatever failed.
                    ISBN_ID -> getMessageInfoError(TextRes.ShopBarcodeToastScanFailedSubtitle)
                    else -> null
                } ?: error
            }
            else -> error
        }.let {
            Result.failure(it)
        }
    }

    /**
     * Differs from the wishlist builder only by adding ImageRes.IcoScan as the icon.
     */
    private fun getMessageInfoError(text: TextRes) =
        MessageInfoException(
            makeMessageInfo(
                subtitle = text,
                ico = ImageRes.IcoScan
            )
        )

    companion object {
        const val ISBN_ID = 0
    }
}
