package de.obviza.shared.domain.model.teltetec.connection.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.enums.SelectedHand

/**
 * Carries the chosen hand and a nullable writerId, while TeltetecPenTrainingMetadata keeps writerId
 * as a non-null Long defaulting to 0.
 */
class TeltetecPenConnectionDataBundle(
    val selectedHand: SelectedHand,
    val writerId: Long?,
) : DataBundle()
