/*
 * Connects the calibration commands to the state machine through three coroutines started when the
 * manager is built. Each coroutine collects one kind of entry transition, reacts to a single
 * event, and runs a fixed list of commands through a new CommandHandler. It writes SUCCESS or
 * FAILURE into a reply event and sends that event back to the state machine. Some command
 * instances are shared between lists: stopStreamingCommand is used by the start and stop flows,
 * and getCalibrationCommand by the start and read flows. Only the first coroutine's Job is handed
 * to CalibrationRepository.Jobs.Calibration; the other two are launched without being stored.
 */
package com.teltetec.digipenlibrary.modules.calibration

import com.teltetec.digipenlibrary.core.CommandHandler
import com.teltetec.digipenlibrary.core.launchGlobal
import com.teltetec.digipenlibrary.core.statemachine.StateMachine
import com.teltetec.digipenlibrary.modules.calibration.commands.CheckBundleCommand
import com.teltetec.digipenlibrary.modules.calibration.commands.ForceCalibrationCommand
import com.teltetec.digipenlibrary.modules.calibration.commands.GetCalibrationCommand
import com.teltetec.digipenlibrary.modules.calibration.commands.SetCalibrationCommand
import com.teltetec.digipenlibrary.modules.calibration.commands.StartReceiverCommand
import com.teltetec.digipenlibrary.modules.calibration.commands.StopCalibrationCommand
import com.teltetec.digipenlibrary.modules.statemachine.CalibratingTransition
import com.teltetec.digipenlibrary.modules.statemachine.CalibrationEvent
import com.teltetec.digipenlibrary.modules.statemachine.GetCalibrationTransition
import com.teltetec.digipenlibrary.modules.statemachine.StopCalibratingTransition
import com.teltetec.digipenlibrary.modules.statemachine.dtos.Result
import com.teltetec.digipenlibrary.modules.stream.commands.ParseStreamDataCommand
import com.teltetec.digipenlibrary.modules.stream.commands.StartStreamingCommand
import com.teltetec.digipenlibrary.modules.stream.commands.StopStreamingCommand
import kotlinx.coroutines.launch

/**
 * The constructor parameters are not kept as properties; they live on only as captures inside the
 * listener lambdas.
 */
internal class CalibrationManager(
    stateMachine: StateMachine,
    startReceiverCommand: StartReceiverCommand,
    forceCalibrationCommand: ForceCalibrationCommand,
    checkBundleCommand: CheckBundleCommand,
    startStreamingCommand: StartStreamingCommand,
    stopStreamingCommand: StopStreamingCommand,
    parseStreamDataCommand: ParseStreamDataCommand,
    stopCalibrationCommand: StopCalibrationCommand,
    getCalibrationCommand: GetCalibrationCommand,
    setCalibrationCommand: SetCalibrationCommand
) {
    init {
        // Each listener runs its commands when its state is entered and reports the outcome back to the state machine.
        launchGlobal {
            // The Job that launch returns is passed to this holder, so other code can reach the
            // calibration listener through it.
            CalibrationRepository.Jobs.Calibration.set(
                launch {
                    stateMachine
                        .onEntryTransition<CalibratingTransition>()
                        .collect {
                            // Any other event delivered on this transition falls through to the
                            // else branch and does nothing.
                            when (it) {
                                CalibrationEvent.StartCalibrating -> {
                                    // The reply event is chosen before the commands run, and the
                                    // callbacks below write its result field.
                                    val event = CalibrationEvent.CalibratingFinished

                                    // The handler is bound to the listener coroutine's scope and
                                    // is created anew for each event, so commands from an earlier
                                    // run are not queued again.
                                    val handler = CommandHandler(this)
                                    // Commands are queued in this order: read the calibration,
                                    // start streaming, parse the stream, force calibration, start
                                    // the receiver, stop streaming, write the calibration and
                                    // check the bundle.
                                    handler.enqueueCommand(getCalibrationCommand)
                                    handler.enqueueCommand(startStreamingCommand)
                                    handler.enqueueCommand(parseStreamDataCommand)
                                    handler.enqueueCommand(forceCalibrationCommand)
                                    handler.enqueueCommand(startReceiverCommand)
                                    handler.enqueueCommand(stopStreamingCommand)
                                    handler.enqueueCommand(setCalibrationCommand)
                                    handler.enqueueCommand(checkBundleCommand)
                                    // The first lambda sets SUCCESS and the second sets FAILURE;
                                    // executeCommands is given both so the outcome is stored on
                                    // the event.
                                    handler.executeCommands(
                                        { event.result = Result.SUCCESS },
                                        { event.result = Result.FAILURE }
                                    )

                                    // The reply is sent on both success and failure, carrying
                                    // whatever result the callbacks wrote before this call.
                                    stateMachine.sendEvent(event)
                                }

                                else -> Unit
                            }
                        }
                }
            )

            launch {
                stateMachine
                    .onEntryTransition<StopCalibratingTransition>()
                    .collect {
                        when (it) {
                            CalibrationEvent.StopCalibrating -> {
                                val event = CalibrationEvent.CalibratingStopped

                                val handler = CommandHandler(this)
                                // Streaming is queued to stop before the calibration stop command.
                                handler.enqueueCommand(stopStreamingCommand)
                                handler.enqueueCommand(stopCalibrationCommand)
                                handler.executeCommands(
                                    { event.result = Result.SUCCESS },
                                    { event.result = Result.FAILURE }
                                )

                                stateMachine.sendEvent(event)
                            }

                            else -> Unit
                        }
                    }
            }

            launch {
                stateMachine
                    .onEntryTransition<GetCalibrationTransition>()
                    .collect {
                        when (it) {
                            CalibrationEvent.GetCalibration -> {
                                val event = CalibrationEvent.GotCalibration

                                val handler = CommandHandler(this)
                                // This flow only reads the calibration, using the same command
                                // instance that begins the full calibration sequence.
                                handler.enqueueCommand(getCalibrationCommand)
                                handler.executeCommands(
                                    { event.result = Result.SUCCESS },
                                    { event.result = Result.FAILURE }
                                )

                                // As in the other flows, GotCalibration is sent whatever the
                                // outcome, so the state machine always receives a reply.
                                stateMachine.sendEvent(event)
                            }

                            else -> Unit
                        }
                    }
            }
        }
    }
}
