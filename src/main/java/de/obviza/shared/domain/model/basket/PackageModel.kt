/*
 * Describes one package as immutable display data: TextRes and HtmlSource texts, formatted prices
 * and state flags. The previous monthly and yearly prices and offerId may be null, while the
 * actual prices are always required.
 */
package de.obviza.shared.domain.model.basket

import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.res.TextRes

data class PackageModel(
    val subscriptionId: String,
    val offerId: String?,
    val title: TextRes,
    val subtitle: HtmlSource,
    val formattedPreviousMonthlyPrice: TextRes?,
    val formattedActualMonthlyPrice: TextRes,
    val formattedPreviousYearlyPrice: TextRes?,
    val formattedActualYearlyPrice: TextRes,
    val isActive: Boolean,
    val isBestDeal: Boolean,
    val actionButtonText: TextRes,
    val isIntroductoryOffer: Boolean,
    val enabled: Boolean,
)
