/*
 * Wires up the calibration feature. Starting this DigipenModule builds every calibration and
 * streaming command. The state machine, peripheral delegate and settings provider go only to the
 * commands that take them. All of them are then handed to a new CalibrationManager. Nothing is
 * built at construction time; only start does the work.
 */
package com.teltetec.digipenlibrary.modules.calibration

import com.teltetec.digipenlibrary.DigipenModule
import com.teltetec.digipenlibrary.core.statemachine.StateMachine
import com.teltetec.digipenlibrary.modules.bluetooth.delegates.PeripheralDelegate
import com.teltetec.digipenlibrary.modules.calibration.commands.CheckBundleCommand
import com.teltetec.digipenlibrary.modules.calibration.commands.ForceCalibrationCommand
import com.teltetec.digipenlibrary.modules.calibration.commands.GetCalibrationCommand
import com.teltetec.digipenlibrary.modules.calibration.commands.SetCalibrationCommand
import com.teltetec.digipenlibrary.modules.calibration.commands.StartReceiverCommand
import com.teltetec.digipenlibrary.modules.calibration.commands.StopCalibrationCommand
import com.teltetec.digipenlibrary.modules.command.SettingsProvider
import com.teltetec.digipenlibrary.modules.stream.commands.ParseStreamDataCommand
import com.teltetec.digipenlibrary.modules.stream.commands.StartStreamingCommand
import com.teltetec.digipenlibrary.modules.stream.commands.StopStreamingCommand

class CalibrationModule(
    private val stateMachine: StateMachine,
    private val peripheralDelegate: PeripheralDelegate,
    private val settingsProvider: SettingsProvider
) : DigipenModule {

    /**
     * Creates fresh command instances on every call. The forcing, bundle-check, start/stop
     * streaming and get/set commands receive the settings provider. Only the bundle-check,
     * stop-streaming and get/set commands also receive the peripheral delegate. The receiver,
     * parse and stop-calibration commands take no dependencies.
     */
    private fun createCalibrationManager(): CalibrationManager {
        val startReceiver = StartReceiverCommand()
        val forceCalibration = ForceCalibrationCommand(settingsProvider)
        val checkBundle = CheckBundleCommand(settingsProvider, peripheralDelegate)
        val startStreaming = StartStreamingCommand(settingsProvider)
        val stopStreaming = StopStreamingCommand(settingsProvider, peripheralDelegate)
        val parseStream = ParseStreamDataCommand()
        val stopCalibration = StopCalibrationCommand()
        val getCalibration = GetCalibrationCommand(settingsProvider, peripheralDelegate)
        val setCalibration = SetCalibrationCommand(settingsProvider, peripheralDelegate)

        // The arguments are positional, so this order must follow the CalibrationManager
        // constructor's parameter order.
        return CalibrationManager(
            stateMachine,
            startReceiver,
            forceCalibration,
            checkBundle,
            startStreaming,
            stopStreaming,
            parseStream,
            stopCalibration,
            getCalibration,
            setCalibration
        )
    }

    /**
     * Each call builds a new manager from new commands; this module keeps no reference to the
     * returned instance.
     */
    override fun start() {
        createCalibrationManager()
    }
}
