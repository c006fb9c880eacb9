package de.obviza.shared.domain.exception.common

import de.obviza.shared.domain.model.enums.ErrorCode

/**
 * An exception, which is thrown when server returned some error
 * @param errorCode error code from server response
 */
open class ErrorCodeException(val errorCode: ErrorCode) : ResponseException()
