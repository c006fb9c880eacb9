/*
 * ErrorCodeException for unprocessable content whose code defaults to ErrorCode.UNKNOWN unless the
 * caller passes one.
 */
package de.obviza.shared.domain.exception

import de.obviza.shared.domain.exception.common.ErrorCodeException
import de.obviza.shared.domain.model.enums.ErrorCode

class UnprocessableContentException(errorCode: ErrorCode = ErrorCode.UNKNOWN) : ErrorCodeException(errorCode)
