/*
 * Lists the selectable calibration modes with display labels, offers them as type-and-label items
 * for a picker, and names NONE as the default.
 */
package com.teltetec.digipenlibrary.modules.stream.dtos

enum class CalibrationType(val label: String) {
    NONE("None"),
    THRESHOLD("Threshold"),
    DYNAMIC("Dynamic");

    companion object {
        fun items(): List<CalibrationItem> = entries.map { CalibrationItem(it, it.label) }

        val default: CalibrationType = NONE

        class CalibrationItem(val type: CalibrationType, val label: String)
    }
}
