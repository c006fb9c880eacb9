/*
 * Defines a sealed hierarchy of exceptions for device operations, and every exception carries an
 * ErrorCode category along with its message. Each nested sealed group (Connection, Calibration,
 * Rename, Firmware, Streaming, Device, Command) passes one fixed ErrorCode to the base, so callers
 * can match either by type in an exhaustive when or by code. Cases without parameters are data
 * objects, and cases with parameters are data classes whose fields are built into the message.
 * None of the leaf cases pass a cause, so it stays null.
 */
package com.teltetec.digipenlibrary.core

/**
 * Rich exceptions for all Digipen operations.
 * Each exception carries an [ErrorCode] describing its category.
 */
sealed class DigipenException(
    val code: ErrorCode,
    message: String,
    cause: Throwable? = null
) : Exception(message, cause) {

    // Connection errors
    sealed class Connection(
        code: ErrorCode,
        message: String,
        cause: Throwable? = null
    ) : DigipenException(code, message, cause) {

        data object MissingIdentifier :
            Connection(ErrorCode.CONNECTION_ERROR, "Missing device identifier")

        /**
         * This type differs from Firmware.DeviceInformationNotReceived even though the message is
         * identical, and its code is CONNECTION_ERROR rather than FIRMWARE_ERROR.
         */
        data object DeviceInformationNotReceived :
            Connection(ErrorCode.CONNECTION_ERROR, "Device information not received")
    }

    // Calibration errors
    sealed class Calibration(
        code: ErrorCode,
        message: String,
        cause: Throwable? = null
    ) : DigipenException(code, message, cause) {

        data object CalibrationFailed :
            Calibration(ErrorCode.CALIBRATION_ERROR, "Calibration failed")

        data object CalibrationBundleEmpty :
            Calibration(ErrorCode.CALIBRATION_ERROR, "Calibration bundle is null")
    }

    // Connection state errors
    data object NotConnected :
        DigipenException(ErrorCode.NOT_CONNECTED, "Device is not connected")

    /**
     * NotConnected, AlreadyConnected and Timeout sit directly under the base, each with its own
     * ErrorCode, so an exhaustive when lists them beside the group classes.
     */
    data object AlreadyConnected :
        DigipenException(ErrorCode.ALREADY_CONNECTED, "Device is already connected")

    // Timeout error
    data class Timeout(val operation: String, val timeoutMs: Long) :
        DigipenException(ErrorCode.TIMEOUT, "$operation timed out after $timeoutMs ms")

    // Rename errors
    sealed class Rename(
        code: ErrorCode,
        message: String,
        cause: Throwable? = null
    ) : DigipenException(code, message, cause) {

        /**
         * The limit only feeds the message, so NameTooShort(3) reads "Device name is too short (>=
         * 3 characters)".
         */
        data class NameTooShort(val minLength: Int) :
            Rename(ErrorCode.RENAME_ERROR, "Device name is too short (>= $minLength characters)")

        data class NameTooLong(val maxLength: Int) :
            Rename(ErrorCode.RENAME_ERROR, "Device name is too long (<= $maxLength characters)")
    }

    // Firmware errors
    sealed class Firmware(
        code: ErrorCode,
        message: String,
        cause: Throwable? = null
    ) : DigipenException(code, message, cause) {

        /**
         * The value is shown after "under", so BatteryTooLow(20) reads "... update (under 20)".
         */
        data class BatteryTooLow(val batteryLevel: Int) :
            Firmware(ErrorCode.FIRMWARE_ERROR, "Battery level too low for firmware update (under $batteryLevel)")

        /**
         * As data objects, each case is a singleton that can be matched with is or compared with
         * ==.
         */
        data object DeviceIsNotSet : Firmware(ErrorCode.FIRMWARE_ERROR, "Device is not set")
        data object FirmwareUrlNotSet : Firmware(ErrorCode.FIRMWARE_ERROR, "Firmware URL is not set")
        data object TempDirNotFound : Firmware(ErrorCode.FIRMWARE_ERROR, "Temporary directory not found")
        data object FirmwareAlreadyLatest : Firmware(ErrorCode.FIRMWARE_ERROR, "Firmware is already the latest version")

        data object DeviceInformationNotReceived :
            Firmware(ErrorCode.FIRMWARE_ERROR, "Device information not received")
    }

    // Streaming errors
    sealed class Streaming(
        code: ErrorCode,
        message: String,
        cause: Throwable? = null
    ) : DigipenException(code, message, cause) {

        /**
         * All three fields appear in the message, so TransactionFailed(7, "start", "busy") gives
         * "Transaction failed: 7, command: start, reason: busy".
         */
        data class TransactionFailed(val transaction: Int, val command: String, val reason: String) :
            Streaming(ErrorCode.STREAMING_ERROR, "Transaction failed: $transaction, command: $command, reason: $reason")
    }

    // Device errors
    sealed class Device(
        code: ErrorCode,
        message: String,
        cause: Throwable? = null
    ) : DigipenException(code, message, cause) {

        data object WritingFailed : Device(ErrorCode.DEVICE_ERROR, "Failed to write to device")
    }

    // Command errors
    sealed class Command(
        code: ErrorCode,
        message: String,
        cause: Throwable? = null
    ) : DigipenException(code, message, cause) {

        /**
         * The error text is embedded unchanged after "Command failed with error: ".
         */
        data class CommandFailed(val error: String) :
            Command(ErrorCode.COMMAND_ERROR, "Command failed with error: $error")
    }
}
