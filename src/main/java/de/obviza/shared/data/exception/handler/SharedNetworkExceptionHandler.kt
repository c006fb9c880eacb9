/*
 * Translates low-level java.net failures into domain request exceptions, so callers see
 * no-internet, timeout or lost-connection errors; any other throwable is returned unchanged.
 */
package de.obviza.shared.data.exception.handler

import de.obviza.shared.domain.exception.ConnectionLostRequestException
import de.obviza.shared.domain.exception.ConnectionTimeoutRequestException
import de.obviza.shared.domain.exception.NoInternetConnectionRequestException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class SharedNetworkExceptionHandler {

    fun tryToHandleError(error: Throwable): Throwable {
        return when {
            error is UnknownHostException -> NoInternetConnectionRequestException()
            error is SocketTimeoutException -> ConnectionTimeoutRequestException()
            // Subclasses of SocketException, such as ConnectException, also land in this branch
            // and become a lost-connection error.
            error is SocketException -> ConnectionLostRequestException()
            else -> error
        }
    }
}
