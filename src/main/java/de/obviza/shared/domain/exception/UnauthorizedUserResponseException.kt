/*
 * ErrorCodeException that defaults to ErrorCode.USER_NOT_AUTHORIZED, though a caller may supply a
 * different code.
 */
package de.obviza.shared.domain.exception

import de.obviza.shared.domain.exception.common.ErrorCodeException
import de.obviza.shared.domain.model.enums.ErrorCode

class UnauthorizedUserResponseException(errorCode: ErrorCode = ErrorCode.USER_NOT_AUTHORIZED) : ErrorCodeException(errorCode)
