package com.teltetec.digipenlibrary.modules.firmware.delegates

import com.teltetec.digipenlibrary.core.launchGlobal
import com.teltetec.digipenlibrary.modules.firmware.FirmwareRepository
import com.teltetec.digipenlibrary.modules.firmware.dtos.FirmwareUpdateState
import kotlinx.coroutines.delay

/**
 * With the defaults, five states and 101 progress values are emitted at 50 ms each, about 5.3 s in
 * total.
 */
class MockDfuDelegate(
    private val stateDelayMs: Long = 50L,
    private val progressSteps: Int = 100,
) : DfuDelegate
{
    override fun startFirmwareUpdate()
    {
        // This returns at once, and the states follow on a coroutine.
        launchGlobal {
            // Emit sequence of firmware states
            val states = listOf(
                FirmwareUpdateState.Idle,
                FirmwareUpdateState.Starting,
                FirmwareUpdateState.Connecting,
                FirmwareUpdateState.Starting,
                FirmwareUpdateState.Uploading,
            )

            // Set each state in the sequence
            for (state in states) {
                FirmwareRepository.UpdateState.set(state)
                delay(stateDelayMs)
            }

            // If progressSteps is negative, just complete
            if (progressSteps < 0) {
                FirmwareRepository.UpdateState.set(FirmwareUpdateState.Completed)
                return@launchGlobal
            }

            // Emit progress updates
            for (i in 0..progressSteps) {
                // With 100 steps, i = 31 gives 0.31, the first value exposed as installation
                // progress.
                val progress = i.toFloat() / progressSteps

                // Set the progress state
                FirmwareRepository.UpdateState.set(FirmwareUpdateState.Progress(progress))

                // Expose firmware progress as installation progress (above 30%)
                if (progress > 0.3f) {
                    FirmwareRepository.InstallationProgress.set(progress)
                }

                // Add a small delay after each update
                delay(stateDelayMs)
            }

            // Set completed state
            FirmwareRepository.UpdateState.set(FirmwareUpdateState.Completed)
        }
    }
}
