/*
 * Drives the pen's streaming lifecycle from state-machine transitions. On construction it starts
 * two coroutines, one per transition type, and each collects entries into that transition. For
 * every entry it builds a fresh CommandHandler, queues commands, runs them and reports the outcome
 * to the state machine as a StreamingEvent. All fields are read-only, so the two collectors share
 * no mutable state here.
 */
package com.teltetec.digipenlibrary.modules.stream

import com.teltetec.digipenlibrary.core.CommandHandler
import com.teltetec.digipenlibrary.core.launchGlobal
import com.teltetec.digipenlibrary.core.statemachine.StateMachine
import com.teltetec.digipenlibrary.modules.calibration.commands.GetCalibrationCommand
import com.teltetec.digipenlibrary.modules.statemachine.StartStreamingTransition
import com.teltetec.digipenlibrary.modules.statemachine.StopStreamingTransition
import com.teltetec.digipenlibrary.modules.statemachine.StreamingEvent
import com.teltetec.digipenlibrary.modules.statemachine.dtos.Result
import com.teltetec.digipenlibrary.modules.stream.commands.ParseStreamDataCommand
import com.teltetec.digipenlibrary.modules.stream.commands.StartStreamingCommand
import com.teltetec.digipenlibrary.modules.stream.commands.StopStreamingCommand

import kotlinx.coroutines.launch

internal class StreamManager(
    private val stateMachine: StateMachine,
    private val startStreamingCommand: StartStreamingCommand,
    private val stopStreamingCommand: StopStreamingCommand,
    private val parseStreamDataCommand: ParseStreamDataCommand,
    private val getCalibrationCommand: GetCalibrationCommand
) {
    init {
        // The collectors start as soon as an instance is constructed, and nothing in this class
        // cancels them.
        launchGlobal {
            // Start and stop each get their own child coroutine so both collectors run at the same
            // time, because one collect call would keep the other from ever starting.
            launch {
                stateMachine
                    .onEntryTransition<StartStreamingTransition>()
                    .collect {
                        CommandHandler(this@launch).apply {
                            val event = StreamingEvent.Streaming
                            // Commands are queued in the order calibration, start, then parse.
                            enqueueCommand(getCalibrationCommand)
                            enqueueCommand(startStreamingCommand)
                            enqueueCommand(parseStreamDataCommand)

                            // The callbacks only set the event's result, and the event is sent
                            // afterwards whichever callback ran.
                            executeCommands(
                                { event.result = Result.SUCCESS },
                                { event.result = Result.FAILURE }
                            )

                            stateMachine.sendEvent(event)
                        }
                    }
            }

            launch {
                stateMachine
                    .onEntryTransition<StopStreamingTransition>()
                    .collect {
                        CommandHandler(this@launch).apply {
                            val event = StreamingEvent.StreamingStopped
                            // Only the stop command is queued, and its outcome is reported as
                            // StreamingStopped.
                            enqueueCommand(stopStreamingCommand)

                            executeCommands(
                                { event.result = Result.SUCCESS },
                                { event.result = Result.FAILURE }
                            )

                            stateMachine.sendEvent(event)
                        }
                    }
            }
        }
    }
}
