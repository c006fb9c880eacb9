/*
 * ErrorCodeException fixed to ErrorCode.JOSSO_LOGIN_INVALID that takes no constructor arguments.
 */
package de.obviza.shared.domain.exception

import de.obviza.shared.domain.exception.common.ErrorCodeException
import de.obviza.shared.domain.model.enums.ErrorCode

class UnauthorizedJossoResponseException : ErrorCodeException(ErrorCode.JOSSO_LOGIN_INVALID)
