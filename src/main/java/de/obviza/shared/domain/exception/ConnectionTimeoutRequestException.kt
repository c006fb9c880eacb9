/*
 * Another ConnectionException subtype with nothing of its own, so its type alone sets it apart.
 */
package de.obviza.shared.domain.exception

import de.obviza.shared.domain.exception.common.ConnectionException

class ConnectionTimeoutRequestException : ConnectionException()
