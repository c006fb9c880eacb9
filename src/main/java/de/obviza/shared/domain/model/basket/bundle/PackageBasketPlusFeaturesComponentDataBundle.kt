/*
 * Pairs a title with a list of feature texts as one immutable DataBundle.
 */
package de.obviza.shared.domain.model.basket.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.res.TextRes

data class PackageBasketPlusFeaturesComponentDataBundle(
    val title: TextRes,
    val data: List<TextRes>
) : DataBundle()
