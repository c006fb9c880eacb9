/*
 * Turns a store subscription into the PackageModel shown as a package card, combining localized
 * title and subtitle text with prices formatted through a caller-supplied formatter. toModel hands
 * all price work to formPreviousAndActualFormattedPrices. That method picks one pricing case and
 * returns its texts bundled in the private FormattedPrices holder. toModel then derives the active
 * and best-deal flags and the button text from that result. No state is kept between calls apart
 * from the two injected helpers.
 */
package de.obviza.shared.data.mapper.basket

import de.obviza.shared.billing.domain.model.PurchaseInfo
import de.obviza.shared.billing.domain.model.PurchaseInfo.Subscription
import de.obviza.shared.billing.domain.model.PurchaseInfo.Subscription.Offer
import de.obviza.shared.billing.domain.model.PurchaseInfo.Subscription.Status
import de.obviza.shared.data.util.HtmlSourceArgs
import de.obviza.shared.data.util.SharedHtmlSourceCreator
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.manager.ResourcesManager
import de.obviza.shared.domain.model.basket.PackageModel
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.domain.res.TextRes.PackagesAndPricesButtonBuyForYearlyPrice
import de.obviza.shared.domain.res.TextRes.Raw

/**
 * Maps [PurchaseInfo.Subscription] to the UI model [PackageModel].
 *
 * Prices read from "basePlanOffer" are the regular ones; a discount or introductory offer,
 * if present, supplies the actual prices and the base plan prices become the previous ones.
 */
class PackageModelMapper(
    private val sharedHtmlSourceCreator: SharedHtmlSourceCreator,
    private val resourcesManager: ResourcesManager,
) {
    /**
     * Builds one card. The subtitle string is resolved through resourcesManager and rendered as
     * HTML with accentColor. The button text comes from getCustomActionButtonText, falling back to
     * a buy label that carries actualYearlyPriceAsString. When hasActiveSubscription is true that
     * string is empty, so without custom text the fallback label gets an empty price.
     */
    fun toModel(
        subscription: PurchaseInfo.Subscription,
        subscriptionTitle: TextRes,
        subscriptionSubtitle: TextRes,
        discountOfferId: String?,
        hasDiscountsFromBE: Boolean,
        hasActiveSubscription: Boolean,
        accentColor: Int,
        currencyPriceFormatter: (currencyCode: String, priceAmountMicros: Long, divide: Int, isCompact: Boolean) -> String,
        bestDealSubscriptionId: String,
        enabled: Boolean,
        getCustomActionButtonText: () -> TextRes?,
    ): PackageModel {
        val formattedPrices = formPreviousAndActualFormattedPrices(
            subscription = subscription,
            discountOfferId = discountOfferId,
            hasDiscountsFromBE = hasDiscountsFromBE,
            hasActiveSubscription = hasActiveSubscription,
            currencyPriceFormatter = currencyPriceFormatter
        )
        // Only the Active status counts, and isBestDeal reuses it so the current plan is never
        // flagged. For example, a subscription whose id equals bestDealSubscriptionId but is
        // Active yields isBestDeal false.
        val isActive = subscription.status is Status.Active
        return PackageModel(
            subscriptionId = subscription.subscriptionId,
            offerId = formattedPrices.discountOfferId,
            title = subscriptionTitle,
            subtitle = sharedHtmlSourceCreator.fromHtml(
                html = resourcesManager.getString(subscriptionSubtitle),
                args = HtmlSourceArgs(accentColor)
            ),
            formattedPreviousMonthlyPrice = formattedPrices.previousMonthlyPrice,
            formattedActualMonthlyPrice = formattedPrices.actualMonthlyPrice,
            formattedActualYearlyPrice = formattedPrices.actualYearlyPrice,
            formattedPreviousYearlyPrice = formattedPrices.previousYearlyPrice,
            isActive = isActive,
            isBestDeal = (subscription.subscriptionId == bestDealSubscriptionId) && !isActive,
            actionButtonText = getCustomActionButtonText()
                ?: PackagesAndPricesButtonBuyForYearlyPrice(formattedPrices.actualYearlyPriceAsString),
            isIntroductoryOffer = formattedPrices.isIntroductoryOffer,
            enabled = enabled,
        )
    }

    /**
     * Holds the price texts for one card. A previous price is non-null only when an offer replaces
     * the base plan. actualYearlyPriceAsString is the unwrapped yearly text used by the buy
     * button.
     */
    private data class FormattedPrices(
        val discountOfferId: String?,
        val previousMonthlyPrice: TextRes?,
        val actualMonthlyPrice: TextRes,
        val previousYearlyPrice: TextRes?,
        val actualYearlyPrice: TextRes,
        val actualYearlyPriceAsString: String,
        val isIntroductoryOffer: Boolean,
    )

    /**
     * Decides which prices are shown, in this priority: active subscription, then a discount offer
     * matching discountOfferId, then the introductory offer when hasDiscountsFromBE is false, then
     * the base plan alone. The base plan is formatted first because it serves either as the actual
     * price when there is no offer or as the previous price when there is one.
     */
    private fun formPreviousAndActualFormattedPrices(
        subscription: Subscription,
        discountOfferId: String?,
        hasDiscountsFromBE: Boolean,
        hasActiveSubscription: Boolean,
        currencyPriceFormatter: (currencyCode: String, priceAmountMicros: Long, divide: Int, isCompact: Boolean) -> String,
    ): FormattedPrices {
        /**
         * Starts as the requested id and is replaced by the id of whichever offer ends up being
         * used.
         */
        var resultOfferId: String? = discountOfferId
        /**
         * The same micros amount is formatted twice: with divide 12 and compact output for the
         * monthly figure, and with divide 1 and full output for the yearly one. Both offer
         * branches below repeat this pattern.
         */
        val priceMonthlyNotDiscountedRaw = currencyPriceFormatter(
            subscription.basePlanOffer.priceCurrencyCode,
            subscription.basePlanOffer.priceAmountMicros,
            12,
            true,
        )
        val priceMonthlyNotDiscounted = Raw(priceMonthlyNotDiscountedRaw)
        val priceAnnualNotDiscountedRaw = currencyPriceFormatter(
            subscription.basePlanOffer.priceCurrencyCode,
            subscription.basePlanOffer.priceAmountMicros,
            1,
            false,
        )
        val priceAnnualNotDiscounted = Raw(priceAnnualNotDiscountedRaw)
        /**
         * With an active subscription no offer is applied: the result has base plan prices, no
         * offer id, no previous prices and an empty yearly string.
         */
        if (hasActiveSubscription) {
            return FormattedPrices(
                discountOfferId = null,
                previousMonthlyPrice = null,
                actualMonthlyPrice = priceMonthlyNotDiscounted,
                previousYearlyPrice = null,
                actualYearlyPrice = priceAnnualNotDiscounted,
                actualYearlyPriceAsString = emptyString(),
                isIntroductoryOffer = false,
            )
        }
        /**
         * A null id skips the lookup. A non-null id that matches nothing in discountOffers, or a
         * null list, also gives null, so control falls through to the later cases.
         */
        val discountOffer: Offer? = if (discountOfferId != null) {
            subscription.discountOffers?.firstOrNull { it.offerId == discountOfferId }
        } else null

        /**
         * These are declared without values; every when branch below must assign all four before
         * the return reads them.
         */
        val discountPriceMonthly: Raw?
        val discountPriceAnnually: Raw?
        val isIntroductoryOffer: Boolean
        val actualYearlyPriceAsString: String
        /**
         * Copying the property into a local lets the null check in the when condition smart-cast
         * it inside that branch.
         */
        val introductoryOffer = subscription.introductoryOffer
        when {
            // discount offer
            discountOffer != null -> {
                resultOfferId = discountOffer.offerId
                discountPriceMonthly = Raw(
                    currencyPriceFormatter(
                        discountOffer.priceCurrencyCode,
                        discountOffer.priceAmountMicros,
                        12,
                        true,
                    )
                )
                val actualYearlyPriceRaw = currencyPriceFormatter(
                    discountOffer.priceCurrencyCode,
                    discountOffer.priceAmountMicros,
                    1,
                    false,
                )
                actualYearlyPriceAsString = actualYearlyPriceRaw
                discountPriceAnnually = Raw(actualYearlyPriceRaw)

                isIntroductoryOffer = false
            }
            // introductory offer, only used when the backend provides no discounts
            !hasDiscountsFromBE && introductoryOffer != null -> {
                // This branch is reached only when no discount offer matched. A true
                // hasDiscountsFromBE suppresses the introductory offer even if the store provides
                // one.
                resultOfferId = introductoryOffer.offerId
                discountPriceMonthly = Raw(
                    currencyPriceFormatter(
                        introductoryOffer.priceCurrencyCode,
                        introductoryOffer.priceAmountMicros,
                        12,
                        true,
                    )
                )
                actualYearlyPriceAsString = currencyPriceFormatter(
                    introductoryOffer.priceCurrencyCode,
                    introductoryOffer.priceAmountMicros,
                    1,
                    false,
                )
                discountPriceAnnually = Raw(actualYearlyPriceAsString)
                isIntroductoryOffer = true
            }
            else -> {
                discountPriceMonthly = null
                discountPriceAnnually = null
                isIntroductoryOffer = false
                // With no offer, the buy button shows the base yearly price, and both previous
                // prices stay null.
                actualYearlyPriceAsString = priceAnnualNotDiscountedRaw
            }
        }
        /**
         * Each previous price is the base price only when an offer price exists. A discount gives
         * previousMonthlyPrice as the base monthly price and actualMonthlyPrice as the discount
         * monthly price. With no offer, previousMonthlyPrice is null and actualMonthlyPrice is the
         * base monthly price.
         */
        return FormattedPrices(
            discountOfferId = resultOfferId,
            previousMonthlyPrice = discountPriceMonthly?.let { priceMonthlyNotDiscounted },
            actualMonthlyPrice = (discountPriceMonthly ?: priceMonthlyNotDiscounted),
            previousYearlyPrice = discountPriceAnnually?.let { priceAnnualNotDiscounted },
            actualYearlyPrice = (discountPriceAnnually ?: priceAnnualNotDiscounted),
            actualYearlyPriceAsString = actualYearlyPriceAsString,
            isIntroductoryOffer = isIntroductoryOffer,
        )
    }
}
