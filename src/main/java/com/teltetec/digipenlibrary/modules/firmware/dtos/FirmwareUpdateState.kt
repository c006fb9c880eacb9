package com.teltetec.digipenlibrary.modules.firmware.dtos

/**
 * A single run may pass through Starting twice, and Progress is emitted repeatedly between
 * Uploading and Completed.
 */
sealed class FirmwareUpdateState {
    /** Initial state before update starts */
    data object Idle : FirmwareUpdateState()
    
    /** Currently connecting to the device */
    data object Connecting : FirmwareUpdateState()
    
    /** Update is starting */
    data object Starting : FirmwareUpdateState()
    
    /** Uploading firmware to the device */
    data object Uploading : FirmwareUpdateState()
    
    /** Upload progress with percentage (0.0 to 1.0) */
    data class Progress(val percentage: Float) : FirmwareUpdateState()
    
    /** Update completed successfully */
    data object Completed : FirmwareUpdateState()
    
    /** Update failed with error message */
    data class Error(val message: String) : FirmwareUpdateState()
}
