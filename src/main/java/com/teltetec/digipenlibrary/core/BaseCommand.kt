package com.teltetec.digipenlibrary.core

import kotlinx.coroutines.withTimeoutOrNull

/**
 * An abstract base class for executing commands with a timeout.
 *
 * @property timeout The maximum time, in milliseconds, that the command is allowed to run before it times out.
 */
abstract class BaseCommand(
    private val timeout: Long
) : ExecutableCommand {

    /**
     * Runs the command.
     *
     * This method needs to be overridden by subclasses to provide the actual command execution logic.
     *
     * @return A [Result] indicating the success or failure of the command.
     */
    abstract suspend fun runCommand(): Result<Unit>

    /**
     * Executes the command, invoking the appropriate success or failure callback based on the result.
     *
     * If the command completes within the timeout period, the result of the command is processed.
     * If the command times out, the failure callback is invoked with a [TimeoutException].
     *
     * @param onSuccess A suspending function to be invoked if the command succeeds.
     * @param onFailure A suspending function to be invoked with a [Throwable] if the command fails.
     */
    override suspend fun execute(
        onSuccess: suspend () -> Unit,
        onFailure: suspend (Throwable) -> Unit
    ) {
        // A Result is never null, so null here means only that the timeout expired and runCommand
        // was cancelled. An exception thrown by runCommand propagates instead of reaching
        // onFailure.
        val result = withTimeoutOrNull(timeout) { runCommand() }
        if (result != null) {
            // The callbacks run outside the timeout block, so time spent in them is not counted
            // against the limit.
            result.onSuccess { onSuccess() }
                .onFailure { onFailure(it) }
        } else {
            // With a timeout of 2000 the message reads "Command timed out after 2000
            // milliseconds".
            onFailure(TimeoutException("Command timed out after $timeout milliseconds"))
        }
    }

    /**
     * A convenience function to indicate a successful result.
     *
     * @return A [Result] encapsulating a success.
     */
    fun success(): Result<Unit> {
        return Result.success(Unit)
    }

    /**
     * A convenience function to indicate a failed result.
     *
     * @param message The error message to include in the failure result.
     * @return A [Result] encapsulating a failure with the specified error message.
     */
    fun fail(message: String): Result<Unit> {
        // The message is wrapped in a plain Exception.
        return Result.failure(Exception(message))
    }
}
