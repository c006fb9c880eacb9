/*
 * DataBundle holding a single ImageResType; data-class equality compares only that image.
 */
package de.obviza.shared.domain.model.input.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.res.ImageResType

data class InputSummaryImageOverviewComponentDataBundle(
    val image: ImageResType
) : DataBundle()
