/*
 * ErrorCodeException that always carries ErrorCode.RESOURCE_NOT_FOUND and takes no constructor
 * parameters.
 */
package de.obviza.shared.domain.exception

import de.obviza.shared.domain.exception.common.ErrorCodeException
import de.obviza.shared.domain.model.enums.ErrorCode

class NotFoundResponseException : ErrorCodeException(ErrorCode.RESOURCE_NOT_FOUND)
