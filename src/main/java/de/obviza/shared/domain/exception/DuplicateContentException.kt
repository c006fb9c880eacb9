/*
 * RuntimeException whose message defaults to "content already exists" when none is given.
 */
package de.obviza.shared.domain.exception

class DuplicateContentException(message: String = "content already exists") : RuntimeException(message)
