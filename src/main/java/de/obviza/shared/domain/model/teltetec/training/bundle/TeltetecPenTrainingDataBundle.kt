/*
 * Bundles a pen id, the selected hand and a nullable writer id as a DataBundle.
 */
package de.obviza.shared.domain.model.teltetec.training.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.enums.SelectedHand

data class TeltetecPenTrainingDataBundle(
    val penId: String,
    val selectedHand: SelectedHand,
    val writerId: Long?
) : DataBundle()
