/*
 * Maps HTTP status codes to domain exceptions and returns null for any status it does not handle,
 * so callers can keep their own error. The one-argument overload builds each exception without a
 * sub-code. The two-argument overload, called through BaseHttpResponseSerializer.mapToException,
 * converts the server sub-code with ErrorCode.fromCode for 400, 401, 403 and 422.
 */
package de.obviza.shared.data.net.util

import de.obviza.shared.data.extension.enum_.fromCode
import de.obviza.shared.domain.exception.BadRequestResponseException
import de.obviza.shared.domain.exception.ForbiddenServerResponseException
import de.obviza.shared.domain.exception.InternalServerResponseException
import de.obviza.shared.domain.exception.NotAcceptableResponseException
import de.obviza.shared.domain.exception.NotFoundResponseException
import de.obviza.shared.domain.exception.TooEarlyResponseException
import de.obviza.shared.domain.exception.UnauthorizedUserResponseException
import de.obviza.shared.domain.exception.UnprocessableContentException
import de.obviza.shared.domain.model.enums.ErrorCode

open class HttpResponseCodeValidator {

    fun validateHttpResponseCode(httpStatus: Int): Throwable? {
        return when {
            httpStatus == 400 -> BadRequestResponseException()
            httpStatus == 401 -> UnauthorizedUserResponseException()
            httpStatus == 403 -> ForbiddenServerResponseException()
            httpStatus == 404 -> NotFoundResponseException()
            httpStatus == 406 -> NotAcceptableResponseException()
            httpStatus == 422 -> UnprocessableContentException()
            httpStatus == 425 -> TooEarlyResponseException()
            // Every status from 500 through 599 becomes one InternalServerResponseException, while
            // any other unlisted status, such as 409 or 429, yields null.
            httpStatus in 500..599 -> InternalServerResponseException()
            else -> null
        }
    }

    fun validateHttpResponseCode(
        httpStatus: Int,
        errorCode: Int,
    ): Throwable? {
        return when {
            // For example, (422, 7) gives an UnprocessableContentException holding
            // ErrorCode.fromCode(7).
            httpStatus == 400 -> BadRequestResponseException(
                ErrorCode.fromCode(errorCode)
            )

            httpStatus == 401 -> UnauthorizedUserResponseException(
                ErrorCode.fromCode(errorCode)
            )

            httpStatus == 403 -> ForbiddenServerResponseException(
                ErrorCode.fromCode(errorCode)
            )

            // For 404, 406, 425 and 5xx the errorCode is ignored, so these give the same exception
            // types as the one-argument overload.
            httpStatus == 404 -> NotFoundResponseException()

            httpStatus == 406 -> NotAcceptableResponseException()

            httpStatus == 422 -> UnprocessableContentException(
                ErrorCode.fromCode(errorCode)
            )

            httpStatus == 425 -> TooEarlyResponseException()
            httpStatus in 500..599 -> InternalServerResponseException()
            else -> null
        }
    }

}
