/*
 * Immutable yearly price texts: a title, the actual price, an optional previous price and an
 * introductory-offer flag.
 */
package de.obviza.shared.domain.model.basket

import de.obviza.shared.domain.res.TextRes

data class PackageYearlyPriceModel(
    val title: TextRes,
    val previousPrice: TextRes?,
    val actualPrice: TextRes,
    val isIntroductoryOffer: Boolean,
)
