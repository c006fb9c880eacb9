package de.obviza.shared.presentation.model.basket

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

// Parts of the screen models in this package; the models name them but read none of their members.

@Parcelize
class BasketProductUi : Parcelable

@Parcelize
class BillingAddressUi : Parcelable

@Parcelize
class PurchaseClientDetailsUi : Parcelable

@Parcelize
class PriceTag : Parcelable

@Parcelize
class SaleUiData : Parcelable
