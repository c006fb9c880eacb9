/*
 * ResponseException subtype without state, so its type is the only information it adds.
 */
package de.obviza.shared.domain.exception

import de.obviza.shared.domain.exception.common.ResponseException

class UnknownResponseException : ResponseException()
