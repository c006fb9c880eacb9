/*
 * Adds firmware updating to the library as a DigipenModule. start builds a FirmwareManager, which
 * subscribes to the state machine straight away, with each command wired to the delegate or state
 * machine it works through.
 */
package com.teltetec.digipenlibrary.modules.firmware

import com.teltetec.digipenlibrary.DigipenModule
import com.teltetec.digipenlibrary.core.statemachine.StateMachine
import com.teltetec.digipenlibrary.modules.bluetooth.commands.ConnectCommand
import com.teltetec.digipenlibrary.modules.bluetooth.commands.DisconnectListenerCommand
import com.teltetec.digipenlibrary.modules.bluetooth.commands.ResetRepositoriesCommand
import com.teltetec.digipenlibrary.modules.bluetooth.delegates.PeripheralDelegate
import com.teltetec.digipenlibrary.modules.download.commands.DeleteTempFirmwareCommand
import com.teltetec.digipenlibrary.modules.download.commands.GetFirmwareCommand
import com.teltetec.digipenlibrary.modules.firmware.commands.StartFirmwareUpdateCommand
import com.teltetec.digipenlibrary.modules.firmware.delegates.DfuDelegate

class FirmwareModule(
    private val stateMachine: StateMachine,
    private val peripheralDelegate: PeripheralDelegate,
    private val dfuDelegate: DfuDelegate
) : DigipenModule {

    /**
     * Each call makes new command instances. dfuDelegate goes only to StartFirmwareUpdateCommand
     * and peripheralDelegate only to ConnectCommand, and DisconnectListenerCommand shares the
     * manager's state machine.
     */
    private fun createFirmwareManager() = FirmwareManager(
        stateMachine = stateMachine,
        startFirmwareUpdateCommand = StartFirmwareUpdateCommand(dfuDelegate),
        deleteTempFirmwareCommand = DeleteTempFirmwareCommand(),
        getFirmwareCommand = GetFirmwareCommand(),
        connectCommand = ConnectCommand(peripheralDelegate),
        resetRepositoriesCommand = ResetRepositoriesCommand(),
        disconnectListenerCommand = DisconnectListenerCommand(stateMachine)
    )

    override fun start() {
        // The manager starts its work from its constructor, so building it is enough. Each start
        // call adds another manager with its own subscription.
        createFirmwareManager()
    }
}
