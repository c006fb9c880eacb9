package de.obviza.shared.domain.exception.common

/**
 * An exception which is thrown, when there was some problem with response from server.
 */
open class ResponseException : RuntimeException()
