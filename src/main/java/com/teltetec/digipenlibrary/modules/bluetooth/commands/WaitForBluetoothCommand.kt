/*
 * Waits up to ten seconds for the delegate to report that Bluetooth is on, checking every 50 ms.
 * It succeeds as soon as the check passes and fails once the time runs out.
 */
package com.teltetec.digipenlibrary.modules.bluetooth.commands

import com.teltetec.digipenlibrary.core.BaseCommand
import com.teltetec.digipenlibrary.modules.bluetooth.delegates.PeripheralDelegate
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

class WaitForBluetoothCommand(
    private val delegate: PeripheralDelegate
) : BaseCommand(timeout = 10_000) {

    override suspend fun runCommand(): Result<Unit> {
        val ready = pollUntil(10_000.toDuration(DurationUnit.MILLISECONDS)) {
            delegate.isBluetoothOn()
        }
        return if (ready) success() else fail("Bluetooth never turned on within 10000 ms")
    }

    /**
     * withTimeoutOrNull returns null when the timeout expires mid-loop, and the elvis turns that
     * into false. If the predicate is already true on the first call, no delay happens.
     */
    private suspend fun pollUntil(
        timeout   : Duration,
        interval  : Duration = 50.toDuration(DurationUnit.MILLISECONDS),
        predicate : suspend () -> Boolean
    ): Boolean = withTimeoutOrNull(timeout) {
        while (!predicate()) delay(interval)
        true
    } ?: false
}
