/*
 * Maps each card media origin to a fixed string, read through source.
 */
package de.obviza.shared.domain.model.enums

enum class CardMediaSource(val source: String) {
    CAMERA("image_camera"),
    /**
     * The string differs from the constant name here: GALLERY maps to image_uploaded.
     */
    GALLERY("image_uploaded"),
    RECORDING("recording")
}
