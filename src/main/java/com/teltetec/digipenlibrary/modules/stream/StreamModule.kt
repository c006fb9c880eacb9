/*
 * Wires the stream feature into the library as a module: on start it builds the commands a
 * StreamManager needs and hands them, with the shared state machine, to a new manager.
 */
package com.teltetec.digipenlibrary.modules.stream

import com.teltetec.digipenlibrary.DigipenModule
import com.teltetec.digipenlibrary.core.statemachine.StateMachine
import com.teltetec.digipenlibrary.modules.bluetooth.delegates.PeripheralDelegate
import com.teltetec.digipenlibrary.modules.calibration.commands.GetCalibrationCommand
import com.teltetec.digipenlibrary.modules.command.SettingsProvider
import com.teltetec.digipenlibrary.modules.stream.commands.ParseStreamDataCommand
import com.teltetec.digipenlibrary.modules.stream.commands.StartStreamingCommand
import com.teltetec.digipenlibrary.modules.stream.commands.StopStreamingCommand

class StreamModule(
    private val stateMachine: StateMachine,
    private val settingsProvider: SettingsProvider,
    private val peripheralDelegate: PeripheralDelegate
) : DigipenModule {
    /**
     * The same settings provider and peripheral delegate go into several commands, so they share
     * one settings source and one peripheral link; the parse command takes neither.
     */
    private fun createStreamManager(): StreamManager {
        val startStreamingCommand = StartStreamingCommand(settingsProvider)
        val stopStreamingCommand = StopStreamingCommand(settingsProvider, peripheralDelegate)
        val parseStreamDataCommand = ParseStreamDataCommand()
        val getCalibrationCommand = GetCalibrationCommand(settingsProvider, peripheralDelegate)
        return StreamManager(
            stateMachine,
            startStreamingCommand,
            stopStreamingCommand,
            parseStreamDataCommand,
            getCalibrationCommand
        )
    }

    /**
     * Each call constructs a new StreamManager with new command instances.
     */
    override fun start() {
        createStreamManager()
    }
}
