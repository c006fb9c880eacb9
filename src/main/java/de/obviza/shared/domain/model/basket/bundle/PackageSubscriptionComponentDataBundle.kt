/*
 * Carries title, subtitle and button text as one DataBundle, and data-class equality compares all
 * three.
 */
package de.obviza.shared.domain.model.basket.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.res.TextRes

data class PackageSubscriptionComponentDataBundle(
    val title: TextRes,
    val subTitle: TextRes,
    val actionButtonText: TextRes
) : DataBundle()
