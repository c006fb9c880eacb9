/*
 * Wraps a single TeltetecPenConnectionDataBundle in a data class DataBundle, so equality and
 * hashCode follow that wrapped bundle.
 */
package de.obviza.shared.domain.model.settings.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.teltetec.connection.bundle.TeltetecPenConnectionDataBundle

data class TeltetecRetrainHandModelComponentDataBundle(
    val dataBundle: TeltetecPenConnectionDataBundle
) : DataBundle()
