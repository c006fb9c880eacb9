/*
 * Wires the Bluetooth feature together. Each command object is built around the shared peripheral
 * delegate, state machine or settings provider it needs. All of them are then handed, with the
 * state machine, to a BluetoothManager. Nothing is constructed until start is called.
 */
package com.teltetec.digipenlibrary.modules.bluetooth

import com.teltetec.digipenlibrary.DigipenModule
import com.teltetec.digipenlibrary.core.statemachine.StateMachine
import com.teltetec.digipenlibrary.modules.bluetooth.commands.ConnectCommand
import com.teltetec.digipenlibrary.modules.bluetooth.commands.DisconnectDeviceCommand
import com.teltetec.digipenlibrary.modules.bluetooth.commands.DisconnectListenerCommand
import com.teltetec.digipenlibrary.modules.bluetooth.commands.RenameCommand
import com.teltetec.digipenlibrary.modules.bluetooth.commands.ResetRepositoriesCommand
import com.teltetec.digipenlibrary.modules.bluetooth.commands.ShutdownCommand
import com.teltetec.digipenlibrary.modules.bluetooth.commands.StartScanCommand
import com.teltetec.digipenlibrary.modules.bluetooth.commands.StopScanCommand
import com.teltetec.digipenlibrary.modules.bluetooth.commands.WaitForBluetoothCommand
import com.teltetec.digipenlibrary.modules.bluetooth.delegates.PeripheralDelegate
import com.teltetec.digipenlibrary.modules.command.SettingsProvider

class BluetoothModule(
    private val stateMachine: StateMachine,
    private val peripheralDelegate: PeripheralDelegate,
    private val settingsProvider: SettingsProvider
) : DigipenModule {

    /**
     * Builds a fresh set of command instances on every call. The arguments must follow
     * BluetoothManager's parameter order, which differs from the creation order here: the
     * wait-for-Bluetooth command goes second, right after scan start.
     */
    private fun createBluetoothManager(): BluetoothManager {

        val startScanCommand = StartScanCommand(peripheralDelegate)

        val stopScanCommand = StopScanCommand(peripheralDelegate)

        val connectCommand = ConnectCommand(peripheralDelegate)

        val disconnectDeviceCommand = DisconnectDeviceCommand(peripheralDelegate)

        val waitForBluetoothCommand = WaitForBluetoothCommand(peripheralDelegate)

        // Only the disconnect listener depends on the state machine, and the repository reset
        // needs no dependencies.
        val disconnectListenerCommand = DisconnectListenerCommand(stateMachine)
        val resetRepositoriesCommand = ResetRepositoriesCommand()

        // Shutdown and rename both take the settings provider as well as the peripheral delegate.
        val shutdownCommand = ShutdownCommand(settingsProvider, peripheralDelegate)

        val renameCommand = RenameCommand(settingsProvider, peripheralDelegate)

        return BluetoothManager(
            stateMachine,
            startScanCommand,
            waitForBluetoothCommand,
            stopScanCommand,
            connectCommand,
            disconnectDeviceCommand,
            disconnectListenerCommand,
            resetRepositoriesCommand,
            shutdownCommand,
            renameCommand
        )
    }

    /**
     * Each call builds a new manager, and this module keeps no reference to the result.
     */
    override fun start() {
        createBluetoothManager()
    }

}
