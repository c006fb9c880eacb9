package com.teltetec.digipenlibrary.modules.calibration.dtos

/**
 * CalibrationState
 *
 * Description: Sensor calibration state are currently started, calculating and finished
 * Direction: Out to local components from here.
 */
enum class CalibrationState {
    /**
     * Ordinals follow declaration order, so reordering changes ordinal and compareTo results.
     */
    STARTED,
    CALCULATING,
    FINISHED
}
