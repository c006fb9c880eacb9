/*
 * Runs queued settings commands against the Bluetooth peripheral one at a time, pairing each
 * written frame with the first settings notification that follows it. Every frame carries a
 * preamble, the current transaction ID, a command byte, a payload length, the payload and an XOR
 * checksum, and replies are checked against the same layout. An ACK hands the reply payload to the
 * command and advances the transaction ID. A NACK, a failed write or a timeout goes to the error
 * callback, which cancels the processing job and empties the queue. Callers fill the queue with
 * addToQueue, optionally install handleError, then call processCommandQueue, and can suspend on
 * deferred results through the waitFor methods.
 */
package com.teltetec.digipenlibrary.modules.command

import com.teltetec.digipenlibrary.core.DigipenException
import com.teltetec.digipenlibrary.core.CommandHandler
import com.teltetec.digipenlibrary.core.launchGlobal
import com.teltetec.digipenlibrary.modules.bluetooth.BluetoothRepository
import com.teltetec.digipenlibrary.modules.bluetooth.commands.WriteToSettingsCharacteristicCommand
import com.teltetec.digipenlibrary.modules.bluetooth.delegates.PeripheralDelegate
import com.teltetec.digipenlibrary.modules.calibration.dtos.CalibrationBundle
import com.teltetec.digipenlibrary.modules.command.CommandRepository.Jobs
import com.teltetec.digipenlibrary.modules.command.dtos.SensorScalingFactors
import com.teltetec.digipenlibrary.modules.command.enums.SettingsCommands
import com.teltetec.digipenlibrary.modules.command.enums.SettingsResponse
import com.teltetec.digipenlibrary.modules.command.interfaces.SettingsProviderCommand

import io.github.aakira.napier.Napier

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.experimental.xor

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.suspendCancellableCoroutine


class SettingsProvider(
    private val transactionService: TransactionService,
    private val peripheralDelegate: PeripheralDelegate
) {
    companion object {
        const val PREAMBLE = 0x2A
        /**
         * Counts the four header bytes plus the trailing checksum, so it equals the frame size
         * when the payload is empty.
         */
        const val HEADER_SIZE = 5
    }

    /**
     * Commands waiting for processCommandQueue, which copies and clears this list before running,
     * so commands added meanwhile wait for the next call.
     */
    private val queue = mutableListOf<SettingsProviderCommand>()
    /**
     * Stamped into every outgoing frame and required in the reply; it is kept in 0..255 so it fits
     * one byte.
     */
    private var transactionID = 0

    /**
     * Default error reporting only logs; handleError replaces it.
     */
    private var onErrorCallback: (Int, String, String) -> Unit = {
        transactionId, cmd, reason ->
        Napier.e("Error at transaction $transactionId, $cmd: $reason", tag = "SettingsProvider")
    }

    fun addToQueue(command: SettingsProviderCommand) : SettingsProvider {
        transactionService.addToQueue(
            command = command.cmd,
            transactionID = transactionID
        )
        queue.add(command)

        return this
    }

    private fun onError(cb: (txID: Int, cmdID: String, reason: String) -> Unit) : SettingsProvider {
        this.onErrorCallback = cb

        return this
    }


    fun processCommandQueue(
    ) {
        // The job is stored in Jobs.SettingsProcessor so errorHandler can cancel it.
        Jobs.SettingsProcessor.set(launchGlobal {
            val copyQueue = queue.toList()
            queue.clear()

            for (command in copyQueue) {
                executeCommand(command)
            }

            // Reached only after every copied command has run.
            transactionService.nextQueue()
        })
    }

    private suspend fun executeCommand(command: SettingsProviderCommand) {

        settingsTransactionStart(
            cmdID = command.cmd,
            payload = command.onStart()
        )

        // The timer is armed after the write is launched and is cancelled as soon as any reply
        // arrives.
        setTimeout(command)


        // Whatever notification arrives first is taken as this command's reply; parseResp decides
        // whether it really belongs to it.
        val res = BluetoothRepository.SettingsNotifications.observe()
            .take(1)
            .last()

        Jobs.TimeoutTimer.cancelIfRunning()

        handleResponse(res, command)
    }

    private fun handleResponse(raw: ByteArray, command: SettingsProviderCommand) {
        val (resp, payload) = parseResp(raw)

        // The transaction service is told of every outcome, ACK or not.
        transactionService.updateTransaction(resp)

        if (resp == SettingsResponse.ACK) {
            command.onComplete(payload)

            // Wraps 255 back to 0 so the ID always fits the one-byte field.
            transactionID = if (transactionID < 255) transactionID + 1 else 0
        }
        else {
            errorHandler(transactionID, command.cmd,"Settings protocol error ${resp.name}")
        }
    }

    private fun settingsTransactionStart(
        cmdID: SettingsCommands,
        payload: ByteArray = byteArrayOf()
    ) {
        val rawCmd = buildCmd(cmdID, transactionID, payload)

        // The write runs in its own job, so executeCommand goes on to arm the timer and await the
        // reply without waiting for the write result.
        launchGlobal {
            val cmd = CommandHandler(this).apply {
                enqueueCommand(WriteToSettingsCharacteristicCommand(
                    value = rawCmd,
                    delegate = peripheralDelegate
                ))
            }

            cmd.executeCommands(
                onSuccess = {},
                onFailure = {
                    Jobs.TimeoutTimer.cancelIfRunning()
                    errorHandler(transactionID, cmdID, "Write to settings characteristic failed")
                }
            )
        }
    }

    private fun buildCmd(
        settingsCMD: SettingsCommands,
        trID: Int,
        payload: ByteArray
    ): ByteArray {
        // Only the upper bound is checked; a payload over 255 bytes would not fit the one-byte
        // length field.
        if (trID > 255) throw IllegalArgumentException("Transaction ID must be an integer in range [0, 255]")
        if (payload.size > 255) throw IllegalArgumentException("Payload size has to be in range [0, 255]")

        // With ID 1, command byte 0x10 and no payload this gives 2A 01 10 00, and the checksum is
        // FF^2A^01^10^00 = C4, making a five-byte frame.
        val partMsg = byteArrayOf(
            PREAMBLE.toByte(),
            trID.toByte(),
            settingsCMD.cmd.toByte(),
            payload.size.toByte()
        ) + payload

        // XOR checksum seeded with 0xFF over header and payload
        var checksum: Byte = 0xFF.toByte()
        for (b in partMsg) {
            checksum = checksum xor b
        }

        return partMsg + checksum
    }

    private fun errorHandler(transactionID: Int, commandID: SettingsCommands, reason: String) {
        onErrorCallback(transactionID, commandID.name, reason)

        // Stops the loop in processCommandQueue, so the remaining copied commands are abandoned.
        Jobs.SettingsProcessor.cancelIfRunning()

        queue.clear()
    }

    private fun setTimeout(command: SettingsProviderCommand) {
        Jobs.TimeoutTimer.set(launchGlobal {
            // A command without a timeout leaves this job to finish at once, so only the reply or
            // a write failure ends its wait.
            val timeout = command.timeout ?: return@launchGlobal

            delay(timeout)

            // Reads the ID when the timer fires, not when it was armed.
            errorHandler(this@SettingsProvider.transactionID, command.cmd, "Timeout")
        })
    }

    private fun parseResp(raw: ByteArray): Pair<SettingsResponse, ByteArray> {
        // A reply shorter than the header, or with an unknown response byte, is treated as a NACK.
        if (raw.size < HEADER_SIZE) {
            return Pair(SettingsResponse.NACK, byteArrayOf())
        }
        val pre = raw[0]
        val trID = raw[1].toInt() and 0xFF
        val cmd = raw[2]


        // An unknown response byte is treated as a NACK.
        val rsp = SettingsResponse.entries.firstOrNull { it.rsp == cmd.toInt() }
            ?: return Pair(SettingsResponse.NACK, byteArrayOf())

        val plSize = raw[3].toInt() and 0xFF

        if (pre != PREAMBLE.toByte()) {
            return Pair(SettingsResponse.NACK, byteArrayOf())
        }

        // The reply must echo the current ID, so a late reply to an earlier transaction is
        // rejected.
        if (trID != transactionID) {
            return Pair(SettingsResponse.NACK, byteArrayOf())
        }

        // The length must match exactly: header, payload and checksum, with no trailing bytes.
        if (raw.size != HEADER_SIZE + plSize) {
            return Pair(SettingsResponse.NACK, byteArrayOf())
        }

        val payload = raw.slice(4 until (4 + plSize)).toByteArray()

        val csum = raw.last()
        var calcCsum: Byte = 0xFF.toByte()
        // Recomputes the checksum exactly as buildCmd does, over every byte but the last.
        for (b in raw.take(4 + plSize)) {
            calcCsum = calcCsum xor b
        }

        if (csum != calcCsum) {
            return Pair(SettingsResponse.NACK, byteArrayOf())
        }

        return Pair(rsp, payload)
    }

    suspend fun waitForSensorScalingFactors(deferred: CompletableDeferred<SensorScalingFactors>): SensorScalingFactors {
        // Any exceptional completion or cancellation of the deferred is replaced by CommandFailed,
        // and the original cause is dropped.
        return suspendCancellableCoroutine { cont ->
            deferred.invokeOnCompletion { cause ->
                if (cause == null) {
                    cont.resume(deferred.getCompleted())
                } else {
                    cont.resumeWithException(DigipenException.Command.CommandFailed("Could not get sensor scaling factors"))
                }
            }
        }
    }

    suspend fun waitForCalibrationBundle(deferred: CompletableDeferred<CalibrationBundle>): CalibrationBundle {
        // Same pattern as waitForSensorScalingFactors, for a calibration bundle.
        return suspendCancellableCoroutine { cont ->
            deferred.invokeOnCompletion { cause ->
                if (cause == null) {
                    cont.resume(deferred.getCompleted())
                }
                else {
                    cont.resumeWithException(DigipenException.Command.CommandFailed("Could not get calibration bundle"))
                }
            }
        }
    }

    /**
     * Same pattern, resuming with the deferred's Boolean.
     */
    suspend fun waitForCompletion(deferred: CompletableDeferred<Boolean>): Boolean {
        return suspendCancellableCoroutine { cont ->
            deferred.invokeOnCompletion { cause ->
                if (cause == null) {
                    cont.resume(deferred.getCompleted())
                }
                else {
                    cont.resumeWithException(DigipenException.Command.CommandFailed("Failed in waitForCompletion, because it could not be Completed"))
                }
            }
        }
    }

    fun handleError(errorDeferred: CompletableDeferred<DigipenException?>) : SettingsProvider {
        // This callback only completes the deferred exceptionally, with the transaction ID,
        // command name and reason; it never completes it normally.
        return this.onError { txID, cmd, reason ->
            errorDeferred.completeExceptionally(
                DigipenException.Streaming.TransactionFailed(txID, cmd, reason)
            )
        }
    }
}
