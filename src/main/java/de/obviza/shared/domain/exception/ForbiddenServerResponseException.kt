/*
 * ErrorCodeException whose code defaults to ErrorCode.FORBIDDEN, though a caller may pass a more
 * specific code.
 */
package de.obviza.shared.domain.exception

import de.obviza.shared.domain.exception.common.ErrorCodeException
import de.obviza.shared.domain.model.enums.ErrorCode

class ForbiddenServerResponseException(errorCode: ErrorCode = ErrorCode.FORBIDDEN) : ErrorCodeException(errorCode)
