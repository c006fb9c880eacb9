package de.obviza.shared.presentation.extension

import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.core.presentation.common.ViewModel
import de.obviza.shared.domain.exception.NoInternetConnectionRequestException
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.model.message.MessageInfo
import java.util.concurrent.CancellationException

/**
 * Used to handle an exception happened inside the ViewModel.
 * By default do nothing with [error].
 * Also handle error messages if the error carries a [MessageInfo].
 * Use [onError] to provide actions on error (excludes Cancellation).
 */
suspend fun ViewModel.handleError(
    error: Throwable,
    handleErrorMessage: suspend (MessageInfo) -> Unit = {},
    onError: suspend (isConnectionError: Boolean) -> Unit = {},
) {
    // On the JVM, Kotlin coroutine cancellation uses this same exception type, so coroutine
    // cancellation is caught here.
    val isCancellationError = error is CancellationException
    val isCatchableError = !isCancellationError
    val isConnectionError = !isCancellationError && error is NoInternetConnectionRequestException
    debugPrint(tag = "ViewModel.handleError [NON_FATAL_ERROR]") {
        error.printStackTrace()
        "[error.message=${error.message}] [isCatchableError=$isCatchableError], [isConnectionError=$isConnectionError]"
    }

    // Cancellation skips onError, but the message check below still runs.
    if (!isCancellationError) {
        onError(isConnectionError)
    }

    // Only MessageInfoException carries a MessageInfo. Any other error ends here.
    if (error !is MessageInfoException) return
    handleErrorMessage(error.messageInfo)
}
