// Stand-in for the Play Store's billing service behind the served Play Billing library's client:
// what the library's BillingClient would ask the store over its service connection, this client
// answers from StandInPlayBilling. It connects at once, answers product details for the ids and
// types asked, holds the purchases of StandInPlayBilling (none unless a test sets one), and a
// launched purchase flow ends as cancelled by the user unless the user owns the product. Answers
// arrive on the main looper, as the library delivers them. ShadowBillingClientBuilder makes it.
package com.android.billingclient.standin

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener
import com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener
import com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingConfigResponseListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ExternalOfferAvailabilityListener
import com.android.billingclient.api.ExternalOfferInformationDialogListener
import com.android.billingclient.api.ExternalOfferReportingDetailsListener
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.InAppMessageResponseListener
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener

class StandInBillingClient(private val listener: PurchasesUpdatedListener?) : BillingClient() {
    private val main = Handler(Looper.getMainLooper())
    @Volatile private var connected = false

    private fun result(code: Int, message: String = "") =
        BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build()

    private val ok get() = result(BillingResponseCode.OK)
    private val unsupported get() = result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Not offered by the stand-in store")

    /**
     * Ready as soon as startConnection is called, before its setup callback runs, whereas the Play
     * library reports ready only once its service connection is up.
     */
    override fun isReady() = connected

    override fun getConnectionState() = if (connected) ConnectionState.CONNECTED else ConnectionState.DISCONNECTED

    override fun startConnection(listener: BillingClientStateListener) {
        connected = true
        main.post { listener.onBillingSetupFinished(ok) }
    }

    override fun endConnection() {
        connected = false
    }

    /**
     * Every feature answers OK here, while the Play library answers FEATURE_NOT_SUPPORTED for a
     * feature the device's store lacks.
     */
    override fun isFeatureSupported(feature: String) = ok

    /**
     * No call in this stub checks connected, so answers still come after endConnection, where the
     * Play library answers SERVICE_DISCONNECTED.
     */
    override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        // The params' product list: each product's id (zza) and type (zzb), as the library reads them.
        val details = (params.zza() as List<*>).mapNotNull {
            val product = it as QueryProductDetailsParams.Product
            StandInPlayBilling.productDetails(product.zza(), product.zzb())
        }
        main.post { listener.onProductDetailsResponse(ok, details) }
    }

    /**
     * An already owned product ends as OK with its purchase, where Play answers
     * ITEM_ALREADY_OWNED. Any other product ends as cancelled by the user, and no purchase sheet
     * is ever shown.
     */
    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val productIds = (params.zzh() as List<*>).map { (it as BillingFlowParams.ProductDetailsParams).zza().productId }
        StandInPlayBilling.launchedPurchaseFlows += productIds
        val purchase = StandInPlayBilling.purchaseFor(productIds)
        main.post {
            if (purchase != null) listener?.onPurchasesUpdated(ok, listOf(purchase))
            else listener?.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "The user cancelled"), null)
        }
        return ok
    }

    override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) =
        queryPurchasesAsync(params.zza(), listener)

    override fun queryPurchasesAsync(productType: String, listener: PurchasesResponseListener) {
        val purchases = StandInPlayBilling.purchases(productType)
        main.post { listener.onQueryPurchasesResponse(ok, purchases) }
    }

    override fun queryPurchaseHistoryAsync(params: QueryPurchaseHistoryParams, listener: PurchaseHistoryResponseListener) =
        queryPurchaseHistoryAsync(params.zza(), listener)

    /**
     * Only purchases still held are listed, so a consumed one drops out, unlike Play's history,
     * which keeps consumed and expired purchases.
     */
    override fun queryPurchaseHistoryAsync(productType: String, listener: PurchaseHistoryResponseListener) {
        val records = StandInPlayBilling.purchases(productType).map { PurchaseHistoryRecord(it.originalJson, it.signature) }
        main.post { listener.onPurchaseHistoryResponse(ok, records) }
    }

    override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        StandInPlayBilling.acknowledge(params.purchaseToken)
        main.post { listener.onAcknowledgePurchaseResponse(ok) }
    }

    override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        val code = if (StandInPlayBilling.consume(params.purchaseToken)) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED
        main.post { listener.onConsumeResponse(result(code), params.purchaseToken) }
    }

    override fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        main.post { listener.onSkuDetailsResponse(unsupported, null) }
    }

    override fun getBillingConfigAsync(params: GetBillingConfigParams, listener: BillingConfigResponseListener) {
        main.post { listener.onBillingConfigResponse(unsupported, null) }
    }

    override fun showInAppMessages(activity: Activity, params: InAppMessageParams, listener: InAppMessageResponseListener) = unsupported

    override fun isAlternativeBillingOnlyAvailableAsync(listener: AlternativeBillingOnlyAvailabilityListener) {
        main.post { listener.onAlternativeBillingOnlyAvailabilityResponse(unsupported) }
    }

    override fun createAlternativeBillingOnlyReportingDetailsAsync(listener: AlternativeBillingOnlyReportingDetailsListener) {
        main.post { listener.onAlternativeBillingOnlyTokenResponse(unsupported, null) }
    }

    override fun showAlternativeBillingOnlyInformationDialog(activity: Activity, listener: AlternativeBillingOnlyInformationDialogListener) = unsupported

    override fun isExternalOfferAvailableAsync(listener: ExternalOfferAvailabilityListener) {
        main.post { listener.onExternalOfferAvailabilityResponse(unsupported) }
    }

    override fun createExternalOfferReportingDetailsAsync(listener: ExternalOfferReportingDetailsListener) {
        main.post { listener.onExternalOfferReportingDetailsResponse(unsupported, null) }
    }

    override fun showExternalOfferInformationDialog(activity: Activity, listener: ExternalOfferInformationDialogListener) = unsupported
}
