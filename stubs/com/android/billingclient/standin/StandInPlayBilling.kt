// Stand-in for the Play Store's billing service, which this machine does not have. It holds the
// store's side: the products (one-time products: the shop articles' inAppIds with their prices;
// subscriptions: the shop's packages) read from the backend stand-in's data file, and the user's
// purchases, of which there are none: the user is unpaid. Only a test's own call to setPurchase
// gives one. StandInBillingClient answers the app's BillingClient calls from here.
package com.android.billingclient.standin

import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.standInProductDetails
import java.io.File
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.json.JSONArray
import org.json.JSONObject

object StandInPlayBilling {
    private class Price(val micros: Long, val billingPeriod: String?)

    private val shop: JsonObject by lazy {
        val path = System.getProperty("backend.data", "stubs/de/obviza/standin/backend/backend-data.json")
        Json.parseToJsonElement(File(path).readText()).jsonObject.getValue("shop").jsonObject
    }
    private val currencyCode by lazy { shop["currencyCode"]?.jsonPrimitive?.content ?: "EUR" }

    private val oneTimeProducts: Map<String, Price> by lazy {
        shop["books"]?.jsonArray.orEmpty().flatMap { it.jsonObject["articles"]?.jsonArray.orEmpty() }.flatMap { a ->
            val price = Price((a.jsonObject.getValue("price").jsonPrimitive.double * 1_000_000).toLong(), null)
            a.jsonObject["inAppIds"]?.jsonArray.orEmpty().map { it.jsonPrimitive.content to price }
        }.toMap()
    }

    private val subscriptions: Map<String, Price> by lazy {
        shop["packages"]?.jsonArray.orEmpty().associate { p ->
            val o = p.jsonObject
            o.getValue("inAppId").jsonPrimitive.content to Price(
                (o.getValue("price").jsonPrimitive.double * 1_000_000).toLong(),
                o["billingPeriod"]?.jsonPrimitive?.content ?: "P1Y"
            )
        }
    }

    /** The user's purchases; empty unless a test sets one. */
    private val purchases = mutableListOf<Pair<String, Purchase>>()

    /** The product ids of each purchase sheet the app opened, in order. */
    val launchedPurchaseFlows = mutableListOf<List<String>>()

    /** For tests only: the user owns productId (of ProductType type) from now on. */
    @JvmStatic
    fun setPurchase(productId: String, type: String = ProductType.INAPP) {
        val json = JSONObject()
            .put("orderId", "GPA.standin-$productId")
            .put("packageName", "de.obviza.freeversion.beta")
            .put("productId", productId)
            .put("productIds", JSONArray().put(productId))
            .put("purchaseTime", System.currentTimeMillis())
            .put("purchaseState", 0)
            .put("purchaseToken", "standin-token-$productId")
            .put("quantity", 1)
            .put("acknowledged", false)
            .put("autoRenewing", type == ProductType.SUBS)
        purchases += type to Purchase(json.toString(), "standin-signature")
    }

    /** For tests only: the user owns nothing again. */
    @JvmStatic
    fun clearPurchases() = purchases.clear()

    fun purchases(type: String): List<Purchase> = purchases.filter { it.first == type }.map { it.second }

    fun purchaseFor(productIds: List<String>): Purchase? =
        purchases.map { it.second }.firstOrNull { p -> p.products.any { it in productIds } }

    fun acknowledge(token: String) {
        purchases.replaceAll { (type, p) ->
            if (p.purchaseToken != token) type to p
            else type to Purchase(JSONObject(p.originalJson).put("acknowledged", true).toString(), p.signature)
        }
    }

    fun consume(token: String) = purchases.removeAll { it.second.purchaseToken == token }

    fun productDetails(productId: String, type: String): ProductDetails? {
        val json = JSONObject()
            .put("productId", productId)
            .put("type", type)
            .put("title", "$productId (Vocabulary trainer)")
            .put("name", productId)
            .put("description", productId)
            .put("skuDetailsToken", "standin-$productId")
        when (type) {
            ProductType.INAPP -> {
                val price = oneTimeProducts[productId] ?: return null
                json.put("oneTimePurchaseOfferDetails", offerPrice(price).put("offerIdToken", "standin-offer-$productId"))
            }
            ProductType.SUBS -> {
                val price = subscriptions[productId] ?: return null
                val phase = offerPrice(price)
                    .put("billingPeriod", price.billingPeriod)
                    .put("recurrenceMode", 1)
                    .put("billingCycleCount", 0)
                json.put("subscriptionOfferDetails", JSONArray().put(JSONObject()
                    .put("basePlanId", "base")
                    .put("offerIdToken", "standin-offer-$productId")
                    .put("offerTags", JSONArray())
                    .put("pricingPhases", JSONArray().put(phase))))
            }
            else -> return null
        }
        return standInProductDetails(json.toString())
    }

    private fun offerPrice(price: Price) = JSONObject()
        .put("priceAmountMicros", price.micros)
        .put("priceCurrencyCode", currencyCode)
        .put("formattedPrice", NumberFormat.getCurrencyInstance(Locale.GERMANY)
            .apply { currency = Currency.getInstance(currencyCode) }.format(price.micros / 1_000_000.0))
}
