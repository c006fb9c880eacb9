package de.obviza.shared.domain.exception.common

import de.obviza.shared.domain.model.message.MessageInfo

/**
 * An exception that is thrown, when need to show some [MessageInfo] to user.
 * @param messageInfo message info object to show
 */
class MessageInfoException(val messageInfo: MessageInfo) : RuntimeException()
