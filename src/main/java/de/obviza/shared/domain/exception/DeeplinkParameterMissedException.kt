/*
 * IllegalArgumentException that names the missing parameter and url only in its message; neither
 * is stored as a property.
 */
package de.obviza.shared.domain.exception

class DeeplinkParameterMissedException(url: String, missedParam: String) :
    IllegalArgumentException("Required parameter '$missedParam' is missed in url:'$url'")
