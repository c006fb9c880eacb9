/*
 * Holds a pen's id and battery, both module-internal, and whether it is ready.
 */
package de.obviza.shared.domain.model.teltetec.training

import de.obviza.shared.domain.extension.emptyString

data class TeltetecPenTrainingModel(
    internal val id: String = emptyString(),
    internal val battery: Int = 0,
    val isReady: Boolean = false
)
