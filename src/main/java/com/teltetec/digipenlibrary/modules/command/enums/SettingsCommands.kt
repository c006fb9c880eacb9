package com.teltetec.digipenlibrary.modules.command.enums

/**
 * Settings provider suspend command.
 */
enum class SettingsCommands(val cmd: Int) {

    /**
     * Get bluetooth Name.
     */
    GET_BLE_NAME(0x1),

    /**
     * Set bluetooth Name.
     */
    SET_BLE_NAME(0x2),

    /**
     * Get Calibration.
     */
    GET_CALIB(0x3),

    /**
     * Set Calibration.
     */
    SET_CALIB(0x4),

    /**
     * Get sampling rate.
     */
    GET_SAMPLING_RATE(0x5),

    /**
     * Set sampling rate.
     */
    SET_SAMPLING_RATE(0x6),

    /**
     * Get sensor scaling factors.
     */
    GET_SENSOR_SCALING_FACTORS(0x7),

    /**
     * Start the sensors stream.
     */
    START_STREAM(0x8),

    /**
     * Stop the sensors stream.
     */
    STOP_STREAM(0x9),

    /**
     * Enable/Disable force sensor test mode.
     */
    ENABLE_STREAM_TEST_MODE(0xA),

    /**
     * Get Git Log.
     */
    GET_LOG(0xB),

    /**
     * Calibrate the force sensor.
     */
    CALIBRATE_FORCE_SENSOR(0xC),

    /**
     * Shutdown pumice
     */
    SHUTDOWN(0xD),
}
