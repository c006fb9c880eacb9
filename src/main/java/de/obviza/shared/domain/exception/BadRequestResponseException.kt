/*
 * Carries an ErrorCode for a bad request response, defaulting to ErrorCode.UNKNOWN when none is
 * given.
 */
package de.obviza.shared.domain.exception

import de.obviza.shared.domain.exception.common.ErrorCodeException
import de.obviza.shared.domain.model.enums.ErrorCode

class BadRequestResponseException(errorCode: ErrorCode = ErrorCode.UNKNOWN) : ErrorCodeException(errorCode)
