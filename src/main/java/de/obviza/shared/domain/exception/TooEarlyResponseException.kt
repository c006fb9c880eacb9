/*
 * ErrorCodeException fixed to ErrorCode.WRONG_GROUP_MEMBER_STATUS; callers cannot choose a
 * different code.
 */
package de.obviza.shared.domain.exception

import de.obviza.shared.domain.exception.common.ErrorCodeException
import de.obviza.shared.domain.model.enums.ErrorCode

class TooEarlyResponseException : ErrorCodeException(errorCode = ErrorCode.WRONG_GROUP_MEMBER_STATUS)
