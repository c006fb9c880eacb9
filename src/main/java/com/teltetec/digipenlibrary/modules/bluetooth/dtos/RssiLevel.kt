package com.teltetec.digipenlibrary.modules.bluetooth.dtos

/**
 * Represents different levels of signal strength (RSSI) for BLE devices.
 * Provides an enum-based classification of signal strength with descriptive levels.
 */
enum class RssiLevel {
    UNREACHABLE,
    LOW,
    MEDIUM,
    HIGH,
    VERY_HIGH;

    companion object {
        private const val HYSTERESIS = 20

        /**
         * Converts RSSI value to RssiLevel enum.
         *
         * @param rssi The RSSI value in dBm, typically ranging from -50 (very high) to -100 (very low)
         * @param currentLevel The level currently in use, or null to classify without hysteresis
         * @return The corresponding [RssiLevel] with hysteresis support
         */
        fun fromRssi(rssi: Int, currentLevel: RssiLevel? = null): RssiLevel {
            // A level changes only when the reading passes the given boundary by a further
            // HYSTERESIS (20 dBm) in the direction of travel, so a reading that wavers near a
            // boundary does not flip the level back and forth.
            fun Int.shouldChange(threshold: Int, isIncreasing: Boolean): Boolean =
                if (isIncreasing) this > threshold + HYSTERESIS
                else this < threshold - HYSTERESIS

            // Plain classification with lower-inclusive bounds: -100 is MEDIUM and -50 is
            // VERY_HIGH.
            val targetLevel = when {
                rssi < -110 -> UNREACHABLE
                rssi < -100 -> LOW
                rssi < -70 -> MEDIUM
                rssi < -50 -> HIGH
                else -> VERY_HIGH
            }

            return when {
                // With no current level, the raw classification is returned unchanged.
                currentLevel == null -> targetLevel
                targetLevel == currentLevel -> currentLevel // No change needed
                targetLevel.ordinal > currentLevel.ordinal -> { // Moving to higher level
                    when (currentLevel) {
                        UNREACHABLE -> if(rssi.shouldChange(-110, true)) targetLevel else UNREACHABLE
                        LOW -> if(rssi.shouldChange(-100, true)&&targetLevel.ordinal > currentLevel.ordinal) targetLevel else LOW
                        // From MEDIUM a rise needs rssi above -65 (-85 + 20).
                        MEDIUM -> if (rssi.shouldChange(-85, true)&&targetLevel.ordinal > currentLevel.ordinal) targetLevel else MEDIUM
                        // HIGH and VERY_HIGH use a fixed ±5 dBm band around -50 instead of
                        // HYSTERESIS: going up needs more than -45.
                        HIGH -> if (targetLevel == VERY_HIGH) if (rssi > -45) VERY_HIGH else HIGH else HIGH
                        VERY_HIGH -> if(targetLevel == HIGH) if (rssi < -55) HIGH else VERY_HIGH else VERY_HIGH
                    }
                }

                else -> { // Moving to lower level
                    when (currentLevel) {
                        VERY_HIGH -> if(targetLevel == HIGH) if (rssi < -55) HIGH else VERY_HIGH else VERY_HIGH
                        HIGH -> if (rssi.shouldChange(-70, false)&&targetLevel.ordinal < currentLevel.ordinal) targetLevel else HIGH
                        // From MEDIUM a drop needs rssi below -105 (-85 - 20), at which point the
                        // target is LOW.
                        MEDIUM -> if (rssi.shouldChange(-85, false)&&targetLevel.ordinal < currentLevel.ordinal) targetLevel else MEDIUM
                        LOW -> if (rssi.shouldChange(-100, false)&&targetLevel.ordinal < currentLevel.ordinal) targetLevel else LOW
                        UNREACHABLE -> if(rssi.shouldChange(-110, true)) targetLevel else UNREACHABLE
                    }
                }
            }
        }
    }
}
