package com.teltetec.digipenlibrary.core

/**
 * Base class for commands that support undo functionality.
 * This class extends BaseCommand and implements UndoableCommand.
 *
 * @param timeout The timeout for the command execution.
 */
abstract class BaseUndoableCommand(timeout: Long): BaseCommand(timeout), UndoableCommand {
    /**
     * Undoes the command.
     * This method should be overridden in subclasses to provide specific undo logic.
     */
    abstract override suspend fun undo()
}
