/*
 * Describes a screen by its orientation and device type, each one a two-value enum.
 */
package de.obviza.shared.domain.model.common

data class ScreenInfo(val orientation: Orientation, val deviceType: Type) {
    enum class Orientation {
        Portrait, Landscape
    }

    enum class Type {
        Phone, Tablet
    }
}
