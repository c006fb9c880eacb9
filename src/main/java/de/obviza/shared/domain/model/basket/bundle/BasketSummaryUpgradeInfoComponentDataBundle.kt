/*
 * Groups title, subtitle and action-button text resources into one immutable DataBundle.
 */
package de.obviza.shared.domain.model.basket.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.res.TextRes

data class BasketSummaryUpgradeInfoComponentDataBundle(
    val title: TextRes,
    val subTitle: TextRes,
    val actionButtonText: TextRes
) : DataBundle()
