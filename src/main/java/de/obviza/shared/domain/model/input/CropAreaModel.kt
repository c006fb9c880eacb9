/*
 * Holds a crop area as four Float edge values.
 */
package de.obviza.shared.domain.model.input

data class CropAreaModel(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float
)
