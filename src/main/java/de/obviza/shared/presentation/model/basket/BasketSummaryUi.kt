package de.obviza.shared.presentation.model.basket

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Data class holding info about basket summary screen
 * @property packages List of packages to process
 * @property billingAddress Chosen billingAddress
 * @property client Chosen client
 * @property price Final price after discounts
 * @property regularPrice Initial price before discount
 * @property priceTags Price tags parts (validity, student count...)
 */
@Parcelize
class BasketSummaryUi(
    val packages: List<BasketProductUi>,
    val billingAddress: BillingAddressUi,
    val client: PurchaseClientDetailsUi,
    val price: Int,
    val regularPrice: Int,
    val priceTags: List<PriceTag>,
) : Parcelable
