/*
 * Wraps a single ImageResType in a DataBundle; the image is its only data.
 */
package de.obviza.shared.domain.model.practice.common

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.res.ImageResType

data class PracticeCommonImageOverviewComponentDataBundle(
    val image: ImageResType
) : DataBundle()
