/*
 * ResponseException subtype with no fields, so callers tell it apart by type alone.
 */
package de.obviza.shared.domain.exception

import de.obviza.shared.domain.exception.common.ResponseException

class NotAcceptableResponseException : ResponseException()
