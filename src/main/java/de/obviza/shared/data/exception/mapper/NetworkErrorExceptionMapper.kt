/*
 * Base for request-specific mappers: mapError always yields a failed Result, turning connection
 * errors and server error codes into MessageInfoException while other errors pass through
 * untouched. Subclasses only decide which error codes get a specific message, and a null from them
 * falls back to a generic unknown-error message.
 */
package de.obviza.shared.data.exception.mapper

import de.obviza.shared.domain.exception.common.ConnectionException
import de.obviza.shared.domain.exception.common.ErrorCodeException
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

abstract class NetworkErrorExceptionMapper : ExceptionMapper {

    override fun <T> mapError(error: Throwable): Result<T> {
        val e = when (error) {
            is ConnectionException -> MessageInfoException(
                makeMessageInfo(
                    subtitle = TextRes.CommonMsgNoInternetConnectionSubtitle,
                    ico = ImageRes.IcoInfo,
                )
            )
            is ErrorCodeException -> handleErrorCode(error)
                ?: MessageInfoException(
                    makeMessageInfo(
                        subtitle = TextRes.CommonUnknownError,
                        ico = ImageRes.IcoInfo
                    )
                )
            else -> error
        }
        // Since the result is always a failure, no T is ever built, so callers may choose any
        // type.
        return Result.failure(e)
    }

    abstract fun handleErrorCode(exception: ErrorCodeException): MessageInfoException?
}
