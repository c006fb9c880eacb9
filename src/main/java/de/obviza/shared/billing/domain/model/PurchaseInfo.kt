package de.obviza.shared.billing.domain.model

/**
 * Sealed, so a when over Product, Subscription and Update is exhaustive.
 */
sealed class PurchaseInfo {

    /**
     * Data class holding info about an In-App product
     */
    data class Product(
        val id: String,
        val title: String,
        val priceAmountMicros: Long,
        val priceCurrencyCode: String
    ) : PurchaseInfo()

    /**
     * Data class holding info about an In-App subscription
     */
    data class Subscription(
        val subscriptionId: String,
        val name: String,
        val status: Status,
        /**
         * Default subscription price
         */
        val basePlanOffer: Offer,
        /**
         * Introductory offer, if any.
         */
        val introductoryOffer: Offer?,
        /**
         * Discount offers available for the subscription, if any
         */
        val discountOffers: List<Offer>?
    ) : PurchaseInfo() {

        /**
         * Only Active carries purchaseTime and purchaseToken.
         */
        sealed class Status {
            data class Active(
                val purchaseTime: Long,
                val purchaseToken: String
            ) : Status()

            data object Inactive : Status()
        }

        /**
         * offerId may be null while offerToken never is; prices are micros, so 9_990_000 means
         * 9.99.
         */
        data class Offer(
            val offerId: String?,
            val offerToken: String,
            val priceAmountMicros: Long,
            val priceCurrencyCode: String,
            val billingPeriod: Period
        )

        enum class Period {
            ONE_WEEK,
            ONE_MONTH,
            THREE_MONTHS,
            SIX_MONTHS,
            ONE_YEAR
        }
    }

    /**
     * Data class holding info about the status update of the purchase as well as returning parameters of this request
     */
    data class Update(
        val products: List<String>,
        val params: Map<String, Any>,
        val purchaseStatus: PurchaseStatus
    ) : PurchaseInfo() {
        /**
         * Keys into params, whose values are typed Any. Each key name states the type to cast its
         * value to, and the prefix names the platform it belongs to.
         */
        companion object {
            const val ANDROID_PURCHASE_TOKEN_PARAM_STRING_KEY = "purchaseToken"
            const val ANDROID_ORIGINAL_JSON_PARAM_STRING_KEY = "originalJson"
            const val ANDROID_SIGNATURE_UPDATE_PARAM_STRING_KEY = "signature"
            const val ANDROID_IS_SUBSCRIPTION_UPDATE_PARAM_BOOLEAN_KEY = "isSubscription"
            const val ANDROID_PURCHASE_OFFER_ID_PARAM_STRING_KEY = "offerId"

            const val DARWIN_RECEIPT_DATA_UPDATE_PARAM_STRING_KEY = "receiptData"


            const val ERROR_PARAM_EXCEPTION_KEY = "error"
        }
    }

    enum class PurchaseStatus {
        PURCHASED,
        PENDING,
        ERROR,
        UNSPECIFIED
    }

}
