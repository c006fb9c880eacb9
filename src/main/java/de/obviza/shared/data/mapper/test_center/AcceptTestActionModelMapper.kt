/*
 * Chooses the action offered on the accept-test screen from an AcceptTestMode. Purchase details or
 * publisher-content details are built only for the modes that need them.
 */
package de.obviza.shared.data.mapper.test_center

import de.obviza.shared.billing.domain.model.PurchaseInfo
import de.obviza.shared.domain.model.enums.AcceptTestMode
import de.obviza.shared.domain.model.test_center.AcceptTestActionModel

class AcceptTestActionModelMapper {

    /**
     * Most parameters apply to one mode only: inAppId, products and the formatter are read just
     * for BUY, and the four flags just for GET_PUBLISHER_CONTENT.
     */
    fun toModel(
        mode: AcceptTestMode,
        extended: Boolean,
        isPurchasedContent: Boolean,
        canRedeemForFree: Boolean,
        isUserInStrictMode: Boolean,
        inAppId: String,
        products: Map<String, PurchaseInfo.Product>,
        currencyPriceFormatter: (String, Long, Int) -> String
    ): AcceptTestActionModel {
        return when (mode) {
            AcceptTestMode.START_EXERCISE -> AcceptTestActionModel.StartExercise
            AcceptTestMode.GET_USER_CONTENT -> AcceptTestActionModel.GetUserContent
            AcceptTestMode.BUY -> {
                // The products map must contain inAppId. If it does not, BUY throws a
                // NullPointerException instead of returning a model.
                val product = products[inAppId] ?: throw NullPointerException("product $inAppId not found")
                val priceText = currencyPriceFormatter(product.priceCurrencyCode, product.priceAmountMicros, 1)
                AcceptTestActionModel.Buy(price = priceText)
            }
            AcceptTestMode.GET_PUBLISHER_CONTENT -> AcceptTestActionModel.GetPublisherContent(
                isPurchasedContent = isPurchasedContent,
                extendedTrial = extended,
                canRedeemForFree = canRedeemForFree,
                isUserInStrictMode = isUserInStrictMode,
            )
            AcceptTestMode.DOWNLOADING -> AcceptTestActionModel.Downloading
        }
    }

    /**
     * Short form with only two outcomes: GET_USER_CONTENT keeps its own action, and every other
     * mode, including BUY and DOWNLOADING, becomes StartExercise.
     */
    fun toModel(mode: AcceptTestMode): AcceptTestActionModel {
        return if (mode == AcceptTestMode.GET_USER_CONTENT) {
            AcceptTestActionModel.GetUserContent
        } else {
            AcceptTestActionModel.StartExercise
        }
    }
}
