@file:JvmName("StartScanCommandKt")

package com.teltetec.digipenlibrary.modules.bluetooth.commands

import com.teltetec.digipenlibrary.modules.bluetooth.dtos.DigipenDevice
import kotlinx.datetime.Clock

/**
 * Returns a new list instead of mutating the existing entries.
 *
 * If we have received this device before, its entry is only replaced (resetting its
 * lastScanned timer) if it was last scanned more than 1000 ms ago.
 */
internal fun List<DigipenDevice>.withUpdatedDevice(device: DigipenDevice): List<DigipenDevice> {
    val existing = this.firstOrNull { it.identifier == device.identifier }

    // If we have seen this device before, then just update its LastScanned value
    // but, only if that Last Scanned value was greater than 1000 ms ago.
    val isAlreadyDiscovered = existing != null
    // For an unseen device this is measured from epoch 0, but isAlreadyDiscovered already decides
    // that case.
    val timeSinceLastScan = Clock.System.now().toEpochMilliseconds() - (existing?.lastScanned ?: 0)
    // A device last scanned at 5_000 and seen again at 5_800 gives 800, so the same list is
    // returned unchanged.
    val canUpdateTimer = timeSinceLastScan > 1000

    // If we have not seen this device before, or can update the timer, do so
    return if (!isAlreadyDiscovered || canUpdateTimer) {
        // A replaced device moves to the end of the list.
        val filtered = this.filterNot { it.identifier == device.identifier }
        filtered + device
    }
    // No updating timer, no replacing devices. Just keep the cache as is.
    else {
        this
    }
}
