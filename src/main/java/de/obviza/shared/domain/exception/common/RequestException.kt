package de.obviza.shared.domain.exception.common

/**
 * An exception that is thrown when some problems with network layer, e.g. timeout or
 * connection to device.
 */
open class RequestException : RuntimeException()
