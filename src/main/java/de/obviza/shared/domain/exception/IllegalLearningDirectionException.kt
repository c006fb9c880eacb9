/*
 * ResponseException subtype with no state of its own, so only its type carries meaning.
 */
package de.obviza.shared.domain.exception

import de.obviza.shared.domain.exception.common.ResponseException

class IllegalLearningDirectionException : ResponseException()
