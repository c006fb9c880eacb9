/*
 * IllegalArgumentException for an unmatched deeplink that keeps the url as a public property.
 */
package de.obviza.shared.domain.exception

class DeeplinkNotFoundException(val url: String) :
    IllegalArgumentException("Deeplink for url:'$url' not found. Check params!")
