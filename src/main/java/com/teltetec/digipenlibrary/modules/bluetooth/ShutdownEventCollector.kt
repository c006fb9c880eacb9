package com.teltetec.digipenlibrary.modules.bluetooth

import com.teltetec.digipenlibrary.core.CommandHandler
import com.teltetec.digipenlibrary.core.statemachine.Event
import com.teltetec.digipenlibrary.modules.bluetooth.commands.ShutdownCommand
import com.teltetec.digipenlibrary.modules.statemachine.ShutdownEvent
import com.teltetec.digipenlibrary.modules.statemachine.dtos.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects events from the state machine, runs the shutdown command and reports
 * the outcome through [ShutdownEvent.ShutdownFinished].
 *
 * @param scope The coroutine scope in which the shutdown operation is executed.
 * @param shutdownCommand The command responsible for shutting down resources.
 * @param manager The Bluetooth manager instance used to access the state machine.
 */
internal class ShutdownEventCollector(
    private val scope: CoroutineScope,
    private val shutdownCommand: ShutdownCommand,
    private val manager: BluetoothManager,
) : FlowCollector<Event> {
    /**
     * Handles events emitted by the state machine and executes shutdown logic.
     *
     * @param value The emitted event.
     */
    override suspend fun emit(value: Event) {
        // A fresh handler is created for every event, bound to the collector's scope.
        val commandHandler = CommandHandler(scope)

        // ShutdownFinished is one shared instance, so each event overwrites the result left by the
        // previous one.
        val onFinish = ShutdownEvent.ShutdownFinished

        commandHandler.enqueueCommand(shutdownCommand)

        // The result must be set before executeCommands returns, because the event is sent right
        // after.
        commandHandler.executeCommands(
            { onFinish.result = Result.SUCCESS },
            { onFinish.result = Result.FAILURE },
        )

        // Sent after every shutdown event, whether the command succeeded or failed.
        manager.stateMachine.sendEvent(onFinish)
    }
}
