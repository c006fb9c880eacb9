/*
 * Holds a pen's id, name, readiness, battery and chosen hand; all fields have defaults, so
 * TeltetecPenConnectionModel() compiles.
 */
package de.obviza.shared.domain.model.teltetec.connection

import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.enums.SelectedHand

data class TeltetecPenConnectionModel(
    val id: String = emptyString(),
    val name: String = emptyString(),
    val isReady: Boolean = false,
    val battery: Int = 0,
    val selectedHand: SelectedHand = SelectedHand.NONE,
)
