/*
 * Maps the domain writer hand to the library's Handedness and back, each constant to its namesake,
 * so a writer's hand can cross between the domain and the SDK.
 */
package de.obviza.shared.teltetec.data.extension

import com.teltetec.kathylib.writer.Handedness

import de.obviza.shared.teltetec.domain.model.TeltetecWriterHand

/**
 * The when has no else branch, so a new constant in either enum stops this file compiling until a
 * mapping is added.
 */
internal fun TeltetecWriterHand.toWriterHandedness(): Handedness = when (this) {
    TeltetecWriterHand.RIGHT -> Handedness.RIGHT
    TeltetecWriterHand.LEFT -> Handedness.LEFT
}

internal fun TeltetecWriterHand.Companion.fromWriterHandedness(
    handedness: Handedness
): TeltetecWriterHand = when (handedness) {
    Handedness.RIGHT -> TeltetecWriterHand.RIGHT
    Handedness.LEFT -> TeltetecWriterHand.LEFT
}
