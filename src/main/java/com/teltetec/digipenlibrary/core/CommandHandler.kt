package com.teltetec.digipenlibrary.core

import io.github.aakira.napier.Napier
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Handles the execution of commands, including enqueueing, executing, rolling back, and undo operations.
 */
class CommandHandler(private val scope: CoroutineScope) {
    private var currentJob: Job? = null

    /**
     * Queue of commands to be executed.
     */
    private val commandQueue = ArrayDeque<ExecutableCommand>()

    /**
     * Stack of executed commands for undo functionality.
     */
    private val executedCommands = ArrayDeque<UndoableCommand>()

    /**
     * Enqueue a single command.
     *
     * @param command The command to enqueue.
     */
    fun enqueueCommand(command: ExecutableCommand) {
        commandQueue.addLast(command)
    }

    /**
     * Execute commands sequentially.
     *
     * @param onSuccess Callback called after all commands are successfully executed.
     * @param onFailure Callback invoked if a command fails, passing the exception.
     */
    suspend fun executeCommands(
        onSuccess: suspend () -> Unit,
        onFailure: suspend (Throwable) -> Unit
    ) {
        // A rollback undoes only this run's commands; an earlier run was already reported.
        executedCommands.clear()
        while (commandQueue.isNotEmpty()) {
            val command = commandQueue.removeFirst()
            val job = scope.launch {
                try {
                    command.execute(
                        onSuccess = {
                            if (command is UndoableCommand) {
                                // The history is cleared when the next run starts, so after
                                // success undoLastCommand still reaches this run's commands.
                                executedCommands.addLast(command) // Track successfully executed undoable commands
                            }
                            if (commandQueue.isEmpty()) {
                                // The running command is already off the queue, so only the last
                                // command's success fires this. An empty queue at the start never
                                // calls it.
                                onSuccess()
                            }
                        },
                        onFailure = { e ->
                            Napier.d("Command execution failed: ${e.message}", tag = "CommandLibrary")
                            rollbackCommands(command) // Rollback on failure
                            onFailure(e)
                            commandQueue.clear() // Stop further execution
                        }
                    )
                } catch (e: CancellationException) {
                    // Cancellation is reported as a failure but triggers no rollback.
                    Napier.d("Command execution was cancelled", tag = "CommandLibrary")
                    commandQueue.clear() // Stop further execution
                    onFailure(e)
                }
            }
            currentJob = job
            // Joining before the loop takes the next command makes commands run one at a time, in
            // the order they were enqueued.
            job.join() // Wait for the command to complete or be canceled before proceeding
        }
    }

    /**
     * Rollback all successfully executed undoable commands and the failed command if it's undoable.
     *
     * @param command The command that caused the failure.
     */
    private suspend fun rollbackCommands(command: ExecutableCommand) {
        // Undo the failed command if it is undoable
        if (command is UndoableCommand) {
            Napier.d("Rolling back failed command: ${command::class.simpleName}", tag = "CommandLibrary")
            // The failed command is undone first, then earlier ones in reverse order.
            command.undo()
        }

        // Undo all successfully executed undoable commands
        while (executedCommands.isNotEmpty()) {
            // removeLast gives newest-first undo.
            val executedCommand = executedCommands.removeLast()
            Napier.d("Undoing command: ${executedCommand::class.simpleName}", tag = "CommandLibrary")
            executedCommand.undo()
        }
        Napier.d("Rollback complete.", tag = "CommandLibrary")
    }

    /**
     * Undo the last executed undoable command.
     */
    suspend fun undoLastCommand() {
        if (executedCommands.isNotEmpty()) {
            val lastCommand = executedCommands.removeLast()
            Napier.d("Undoing command: ${lastCommand::class.simpleName}", tag = "CommandLibrary")
            lastCommand.undo()
        } else {
            Napier.d("No commands to undo", tag = "CommandLibrary")
        }
    }

    /**
     * Cancel the currently running command, if any.
     */
    fun cancelCurrentCommand() {
        // currentJob keeps the last job after it finishes; cancelling a finished job does nothing.
        currentJob?.let {
            it.cancel()
            Napier.d("Current command cancelled", tag = "CommandLibrary")
        }
    }
}
