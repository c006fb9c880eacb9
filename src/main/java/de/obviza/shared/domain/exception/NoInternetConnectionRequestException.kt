/*
 * ConnectionException subtype with no state, so only its type distinguishes it.
 */
package de.obviza.shared.domain.exception

import de.obviza.shared.domain.exception.common.ConnectionException

class NoInternetConnectionRequestException : ConnectionException()
