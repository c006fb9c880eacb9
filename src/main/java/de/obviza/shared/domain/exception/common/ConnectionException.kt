package de.obviza.shared.domain.exception.common

/**
 * An exception that is used, when there is some problems with device connection.
 */
open class ConnectionException : RequestException()
