/*
 * Pairs a subject id with an ActivationMode in a DataBundle subtype that is compared by value.
 */
package de.obviza.shared.domain.model.activation.bundle

import de.obviza.shared.domain.model.activation.ActivationMode
import de.obviza.shared.domain.model.common.bundle.DataBundle

data class ActivationDataBundle(
    val subjectId: String,
    val mode: ActivationMode,
) : DataBundle()
