/*
 * Adds no fields or message to ConnectionException, so callers can tell it apart only by its type.
 */
package de.obviza.shared.domain.exception

import de.obviza.shared.domain.exception.common.ConnectionException

class ConnectionLostRequestException : ConnectionException()
