package com.teltetec.digipenlibrary.core

/**
 * Error codes for all Digipen operations.
 */
enum class ErrorCode {
    // Connection
     NOT_CONNECTED, ALREADY_CONNECTED,

    // Timeout
     TIMEOUT,

    // Connection
     CONNECTION_ERROR,

    // Calibration
     CALIBRATION_ERROR,

    // Rename
     RENAME_ERROR,

    // Firmware
     FIRMWARE_ERROR,

    // Command
     COMMAND_ERROR,

    // Streaming
     STREAMING_ERROR,

    // Device
     DEVICE_ERROR,
}
