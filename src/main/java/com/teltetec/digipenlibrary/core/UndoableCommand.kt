/*
 * Extends an executable command with a suspending undo step that reverses it.
 */
package com.teltetec.digipenlibrary.core

interface UndoableCommand : ExecutableCommand {
    suspend fun undo()
}
