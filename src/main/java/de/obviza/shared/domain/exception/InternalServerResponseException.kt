/*
 * ErrorCodeException fixed to ErrorCode.INTERNAL_SERVER_ERROR; unlike the bad request and
 * forbidden exceptions, it lets callers pass no other code.
 */
package de.obviza.shared.domain.exception

import de.obviza.shared.domain.exception.common.ErrorCodeException
import de.obviza.shared.domain.model.enums.ErrorCode

class InternalServerResponseException : ErrorCodeException(ErrorCode.INTERNAL_SERVER_ERROR)
