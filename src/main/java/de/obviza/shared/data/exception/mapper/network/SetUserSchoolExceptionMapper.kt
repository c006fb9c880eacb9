/*
 * Turns a network error code from setting the user's school into a user-facing message exception.
 * SCHOOL_NOT_EXIST gets a leaderboard subtitle, and any other code is only printed through
 * debugPrint and yields null.
 */
package de.obviza.shared.data.exception.mapper.network

import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.data.exception.mapper.NetworkErrorExceptionMapper
import de.obviza.shared.domain.exception.common.ErrorCodeException
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.model.enums.ErrorCode
import de.obviza.shared.domain.res.TextRes

class SetUserSchoolExceptionMapper : NetworkErrorExceptionMapper() {

    override fun handleErrorCode(exception: ErrorCodeException): MessageInfoException? {
        val messageInfo = when (exception.errorCode) {
            ErrorCode.SCHOOL_NOT_EXIST -> {
                makeMessageInfo(
                    subtitle = TextRes.LeaderboardSchoolNotExistsMessageSubtitle,
                )
            }
            else -> {
                // Any other code logs the class name and the full stack trace, then returns null,
                // so no MessageInfoException is made for it.
                debugPrint(this::class.simpleName) {
                    "An Exception has been thrown\n ${exception.stackTraceToString()}"
                }
                null
            }
        }
        return messageInfo?.let { MessageInfoException(it) }
    }
}
