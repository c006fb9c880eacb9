/*
 * Wraps the Play Billing client so callers can load one-time products and subscriptions, launch
 * purchases and restore history through suspend functions instead of callbacks. Each public call
 * first runs prepareBillingClientIfNeeded so a connected client exists, then queries product
 * details and, for purchases, launches the billing sheet on the activity from
 * data.activityProvider. A purchase's outcome does not come back from the purchase call. The
 * client's listener passes it to handlePurchasesUpdated, which acknowledges or consumes each
 * purchase and emits PurchaseInfo.Update values into a shared flow on a private coroutine scope.
 * Callers read that flow through getPurchaseInfoUpdateFlow, and when a collection completes the
 * connection ends and pending emissions are cancelled.
 */
package de.obviza.shared.billing.data.manager

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.queryPurchaseHistory

import de.obviza.shared.billing.domain.exception.BillingItemsAlreadyOwnedException
import de.obviza.shared.billing.domain.exception.BillingProductNotFoundException
import de.obviza.shared.billing.domain.exception.BillingQueryException
import de.obviza.shared.billing.domain.exception.BillingResultFailedException
import de.obviza.shared.billing.domain.exception.BillingServiceDisconnectedException
import de.obviza.shared.billing.domain.exception.BillingUnknownException
import de.obviza.shared.billing.domain.exception.BillingUserCanceledException
import de.obviza.shared.billing.domain.model.AndroidOfferDiscount
import de.obviza.shared.billing.domain.model.PurchaseInfo
import de.obviza.shared.billing.domain.model.SharedBillingProviderData

import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.onCompletion

/**
 * Holds one BillingClient at a time in billingClient; the instance is replaced, not reconnected,
 * whenever prepareBillingClientIfNeeded finds it not ready, so code must read the property at use
 * time rather than keep a reference.
 */
class SharedBillingProvider(
    val data: SharedBillingProviderData
) {

    companion object {
        /**
         * Introductory offers are found by substring match on offer tags, so any tag containing
         * this text counts, e.g. a tag "intro-week" as well as "intro".
         */
        private const val INTRODUCTORY_OFFER_TAG = "intro"
        /**
         * These are the ISO 8601 duration strings that pricing phases report as billingPeriod;
         * only these five are mapped, and any other value makes
         * convertRawBillingPeriodToSubscriptionInfoPeriod throw.
         */
        private const val ONE_WEEK_SUBSCRIPTION = "P1W"
        private const val ONE_MONTH_SUBSCRIPTION = "P1M"
        private const val THREE_MONTHS_SUBSCRIPTION = "P3M"
        private const val SIX_MONTHS_SUBSCRIPTION = "P6M"
        private const val ONE_YEAR_SUBSCRIPTION = "P1Y"
    }

    // BillingClient provides the anchor point for Play Billing APIs.
    // You will use the BillingClient object to establish a connection with Play,
    // query Play for product information, launch the payment sheet, etc.
    internal var billingClient: BillingClient = provideBillingClient()

    // Creates a CoroutineScope bound to the given job
    private val parentJob = SupervisorJob()
    /**
     * The SupervisorJob means a failed child launch does not cancel its siblings or the scope, and
     * cancelChildren in getPurchaseInfoUpdateFlow leaves the scope usable for later emissions.
     */
    private val coroutineScope = CoroutineScope(data.dispatcherProvider.default + parentJob)

    /**
     * Created with no replay and no extra buffer: emit suspends until every current subscriber has
     * taken the value, and when nobody is collecting the update is dropped, so a collector must be
     * active before a purchase finishes.
     */
    private val purchasesUpdatedFlow = MutableSharedFlow<PurchaseInfo.Update>()

    /**
     * Called at construction and again from prepareBillingClientIfNeeded; every instance gets the
     * same listener, so purchase results reach handlePurchasesUpdated no matter which client
     * launched the flow. Pending purchases are enabled for one-time products and prepaid plans, so
     * PENDING states can arrive through the listener.
     */
    private fun provideBillingClient() = BillingClient.newBuilder(data.context)
        .enablePendingPurchases(
            PendingPurchasesParams.newBuilder()
                .enablePrepaidPlans()
                .enableOneTimeProducts()
                .build()
        )
        .setListener { billingResult, purchases ->
            handlePurchasesUpdated(
                billingResult,
                purchases
            )
        }
        .build()

    /**
     * Only ends the current client's connection; the scope and flow stay alive, and the next
     * suspend call builds a fresh client because the ended one is no longer ready.
     */
    fun release() {
        billingClient.endConnection()
    }

    /**
     * Returns flow with purchase updates,
     * on completion of the flow the billing connection is ended
     * and all child jobs are cancelled.
     */
    fun getPurchaseInfoUpdateFlow(): Flow<PurchaseInfo.Update> =
        purchasesUpdatedFlow.onCompletion {
            // Runs whenever a collector stops, including by cancellation; with several collectors,
            // the first one to finish ends the connection for all of them.
            billingClient.endConnection()
            // Cancels only the launched emit coroutines that are still waiting; parentJob itself
            // stays active, so later emitPurchasesUpdate calls still launch.
            parentJob.cancelChildren()
        }

    /**
     * Collect [Map] of [PurchaseInfo.Product] by inApp ids
     *
     * @param productIds in app product Ids
     */
    suspend fun retrieveProducts(
        productIds: List<String>
    ): Map<String, PurchaseInfo.Product> {
        // The client must be connected before queryProductDetailsAsync, which is why this suspends
        // before the callback bridge below.
        prepareBillingClientIfNeeded()
        // RetrieveProductsListener completes the continuation; being cancellable lets the caller's
        // cancellation stop the wait even if the callback never arrives.
        return suspendCancellableCoroutine { continuation ->
            val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(
                    productIds.map {
                        // Every id is queried as INAPP, so a subscription id passed here is not
                        // matched as a subscription.
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(it)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()
                    }
                ).build()

            // The listener receives both the continuation and the requested ids.
            billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                RetrieveProductsListener(continuation, productIds)
            )
        }
    }

    /**
     * Purchases one product [PurchaseInfo].
     *
     * Once [purchaseProduct] is finished the results of the purchase (success, cancellation or failure)
     * will be streamed to subscribers to the [SharedBillingProvider.getPurchaseInfoUpdateFlow].
     *
     * Note: Once the purchase is finished and to make this product purchaseable again the
     * [PurchaseInfo] must be consumed by the [BillingClient].
     *
     * @return `true` if the billing flow has been launched successfully
     *
     * @throws BillingProductNotFoundException In case when the product is not found
     * @throws BillingResultFailedException In case when the billing flow can't be launched
     */
    suspend fun purchaseProduct(productId: String): Boolean {
        // Calling prepare here and again inside getProductDetailsListByInAppIds is cheap: the
        // second call resumes at once when the client is already ready.
        prepareBillingClientIfNeeded()
        // The product query is itself suspending, so it has to finish before entering the
        // suspendCoroutine block, whose body runs synchronously.
        val getProductDetailsList = getProductDetailsListByInAppIds(
            listOf(productId),
            BillingClient.ProductType.INAPP
        )
        // Every branch below resumes the continuation exactly once before the block returns, so
        // this suspension never actually waits.
        return suspendCoroutine { continuation ->
            val currentActivityHolder = data.activityProvider.current
            // launchBillingFlow needs a live activity; without one the call fails with
            // BillingQueryException and no sheet is shown.
            if (currentActivityHolder != null) {
                // The query may return fewer details than requested ids, e.g. for an unknown or
                // inactive id, so the match is checked instead of taking the first element.
                val findProduct = getProductDetailsList.find { it.productId == productId }
                if (findProduct != null) {
                    val purchaseParams = listOf(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(findProduct)
                            .build()
                    )

                    val billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(purchaseParams)
                        .build()

                    // This returns as soon as the sheet is launched or refused; a true result
                    // means launched, not bought, and the actual outcome reaches callers only
                    // through the update flow.
                    val billingResult = billingClient.launchBillingFlow(
                        currentActivityHolder,
                        billingFlowParams
                    )
                    // Any non-OK launch code, for example ITEM_ALREADY_OWNED reported at launch
                    // time, becomes a BillingResultFailedException carrying the debug message.
                    when (billingResult.responseCode) {
                        BillingClient.BillingResponseCode.OK ->
                            continuation.resume(true)
                        else ->
                            continuation.resumeWithException(
                                BillingResultFailedException(billingResult.debugMessage)
                            )
                    }
                } else {
                    continuation.resumeWithException(
                        BillingProductNotFoundException(
                            listOf(productId)
                        )
                    )
                }
            } else {
                continuation.resumeWithException(
                    BillingQueryException("Activity for billing is null!")
                )
            }
        }
    }

    /**
     * Collect [List] of [PurchaseInfo.Subscription] by subscriptionIds ids
     *
     * @param subscriptionIds subscription Ids
     */
    suspend fun retrieveSubscriptionsInfo(
        subscriptionIds: List<String>
    ): List<PurchaseInfo.Subscription> {
        prepareBillingClientIfNeeded()
        // SubscriptionsProductDetailsListener completes this continuation with the mapped
        // subscriptions or an error.
        return suspendCancellableCoroutine { continuation ->
            val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(
                    subscriptionIds.map {
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(it)
                            // BillingClient.ProductType.SUBS to get
                            // an ItemDetails for subscription.
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build()
                    }
                ).build()

            // Besides the continuation and ids, the listener receives this provider itself.
            billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                SubscriptionsProductDetailsListener(
                    continuation,
                    subscriptionIds,
                    this@SharedBillingProvider
                )
            )
        }
    }

    /**
     * Purchases one subscription product [PurchaseInfo].
     *
     * Uses the offer matching [discount] if it is given and found,
     * otherwise the base plan offer of the subscription.
     *
     * @throws BillingProductNotFoundException In case when the subscription is not found
     * @throws BillingQueryException In case when no offer token is found
     */
    suspend fun purchaseSubscription(
        productId: String,
        discount: AndroidOfferDiscount?,
        userId: String
    ): Boolean {
        prepareBillingClientIfNeeded()
        val getProductDetailsList = getProductDetailsListByInAppIds(
            listOf(productId),
            BillingClient.ProductType.SUBS
        )
        // Although cancellable, the block below runs synchronously and resumes on every path
        // before returning.
        return suspendCancellableCoroutine { continuation ->

            val currentActivityHolder = data.activityProvider.current
            if (currentActivityHolder != null) {
                val findProduct = getProductDetailsList.find { it.productId == productId }
                if (findProduct != null) {
                    // Token choice: with a discount offerId, the first offer with that id; if
                    // there is no discount, no offerId, or no match, the base plan (offerId null).
                    // Example: offers [base, "summer"] and discount "summer" give the summer
                    // token; discount "winter" falls back to the base token.
                    val discountOfferToken = discount?.offerId?.let { offerId ->
                        findProduct.subscriptionOfferDetails
                            ?.firstOrNull { subscriptionOfferDetails ->
                                subscriptionOfferDetails.offerId == offerId
                            }?.offerToken
                    } ?: findProduct.subscriptionOfferDetails
                        ?.firstOrNull { subscriptionOfferDetails ->
                            subscriptionOfferDetails.offerId == null
                        }?.offerToken

                    val builder = BillingFlowParams.newBuilder()
                    val productDetailsParamsList =
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(findProduct)

                    // for subscriptions, a valid offer token is required
                    if (discountOfferToken != null) {
                        productDetailsParamsList.setOfferToken(discountOfferToken)
                    } else {
                        // A null token means neither the requested offer nor a base plan offer
                        // exists for this product.
                        continuation.resumeWithException(
                            BillingQueryException("Offer token can't be null")
                        )
                        // Leaving the block here keeps the flow from launching and the
                        // continuation from being resumed a second time, which would throw
                        // IllegalStateException.
                        return@suspendCancellableCoroutine
                    }
                    val billingFlowParams = builder.setProductDetailsParamsList(
                        listOf(productDetailsParamsList.build())
                    ).build()

                    val billingResult = billingClient.launchBillingFlow(
                        currentActivityHolder,
                        billingFlowParams
                    )
                    // Same result handling as purchaseProduct: true only says the sheet was
                    // launched.
                    when (billingResult.responseCode) {
                        BillingClient.BillingResponseCode.OK ->
                            continuation.resume(true)
                        else ->
                            continuation.resumeWithException(
                                BillingResultFailedException(billingResult.debugMessage)
                            )
                    }
                } else {
                    continuation.resumeWithException(
                        BillingProductNotFoundException(
                            listOf(productId)
                        )
                    )
                }
            } else {
                continuation.resumeWithException(
                    BillingQueryException("Activity for billing is null!")
                )
            }
        }
    }

    /**
     * Change one subscription product [PurchaseInfo].
     *
     * We allow only BASE PLAN! The new subscription is purchased with its base plan offer
     * and replaces the old subscription.
     *
     * @throws BillingProductNotFoundException In case when the new subscription is not found
     * @throws BillingQueryException In case when no offer token is found
     */
    suspend fun changeSubscription(
        oldSubscriptionId: String,
        newSubscriptionId: String,
        userId: String
    ) {
        prepareBillingClientIfNeeded()
        // The new subscription's details are fetched first; the old one is looked up afterwards
        // through retrieveSubscriptionsInfo.
        val newSubscriptionIdList = listOf(newSubscriptionId)
        val getProductDetailsList = getProductDetailsListByInAppIds(
            newSubscriptionIdList,
            BillingClient.ProductType.SUBS
        )
        val oldSubscriptionIdList = listOf(oldSubscriptionId)
        // first() throws NoSuchElementException if the old id yields no subscription info, before
        // any activity check happens.
        val getSubscriptionInfoList = retrieveSubscriptionsInfo(oldSubscriptionIdList)
        val oldSubscriptionInfo = getSubscriptionInfoList.first()
        return suspendCancellableCoroutine { continuation ->
            val currentActivityHolder = data.activityProvider.current
            if (currentActivityHolder != null) {
                val newProduct = getProductDetailsList.find {
                    it.productId == newSubscriptionId
                }
                if (newProduct != null) {
                    // The replacement mode is fixed here and is not derived from the arguments.
                    val subscriptionReplacementMode =
                        BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_PRORATED_PRICE

                    // The old purchase token is taken from an Active status; any other status
                    // makes this cast throw ClassCastException inside the block, which the caller
                    // receives as the exception.
                    val subscriptionUpdateParamsBuilder = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                        .setOldPurchaseToken((oldSubscriptionInfo.status as PurchaseInfo.Subscription.Status.Active).purchaseToken) // Old subscription purchase token
                        .setSubscriptionReplacementMode(subscriptionReplacementMode)
                        .build()

                    // Only the base plan offer (offerId null) is used for the new subscription;
                    // discounted offers are never applied on a change.
                    val discountOfferTokenForUpgradeSub = newProduct.subscriptionOfferDetails
                            ?.firstOrNull { subscriptionOfferDetails ->
                                subscriptionOfferDetails.offerId == null
                            }?.offerToken

                    val builder = BillingFlowParams.newBuilder()
                    val productDetailsParamsList =
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(newProduct)

                    if (discountOfferTokenForUpgradeSub != null) {
                        productDetailsParamsList.setOfferToken(discountOfferTokenForUpgradeSub)
                    } else {
                        continuation.resumeWithException(
                            BillingQueryException("Offer token can't be null")
                        )
                        return@suspendCancellableCoroutine
                    }
                    val billingFlowParams = builder.setProductDetailsParamsList(
                        listOf(productDetailsParamsList.build())
                    ).setSubscriptionUpdateParams(subscriptionUpdateParamsBuilder).build()

                    // The outcome of the change reaches callers through the update flow via
                    // handlePurchasesUpdated.
                    billingClient.launchBillingFlow(currentActivityHolder, billingFlowParams)
                } else {
                    continuation.resumeWithException(
                        BillingProductNotFoundException(newSubscriptionIdList)
                    )
                }
            } else {
                continuation.resumeWithException(
                    BillingQueryException("Activity for billing is null!")
                )
            }
        }
    }

    /**
     * Restores only INAPP history, turning each record into an Update marked PURCHASED with
     * isSubscription false; a non-OK code or a null record list gives an empty list, so a failed
     * query looks the same as having no history.
     */
    suspend fun restorePurchases(): List<PurchaseInfo.Update> {
        prepareBillingClientIfNeeded()
        val queryPurchaseHistoryParams =
            QueryPurchaseHistoryParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build()

        // This is the coroutine extension from the billing KTX library, so it suspends instead of
        // taking a callback.
        val purchaseHistoryResult =
            billingClient.queryPurchaseHistory(queryPurchaseHistoryParams)
        val purchaseHistoryRecordList = purchaseHistoryResult.purchaseHistoryRecordList
        return if (purchaseHistoryResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK
            && purchaseHistoryRecordList != null
        ) {
            purchaseHistoryRecordList.map {
                // The same keys as the live updates in handleSubscriptionsUpdate and
                // handleProductsUpdate, so consumers can read restored and live purchases alike.
                val metadata = mapOf(
                    "isSubscription" to false,
                    "signature" to it.signature,
                    "originalJson" to it.originalJson,
                    "purchaseToken" to it.purchaseToken
                )
                // History records carry no purchase state, so every restored record is reported as
                // PURCHASED.
                PurchaseInfo.Update(
                    products = it.products,
                    params = metadata,
                    purchaseStatus = PurchaseInfo.PurchaseStatus.PURCHASED
                )
            }
        } else {
            emptyList()
        }
    }

    /**
     * This function checks whether the in-app purchasing service is in the correct state
     * to be able to purchase and restore items to the user.
     *
     * Returns `true` when the [BillingClient] could be prepared,
     * `false` when preparing it failed.
     */
    suspend fun canMakePayments(): Boolean = try {
        // Any throwable raised while connecting turns into false instead of propagating.
        prepareBillingClientIfNeeded()
        true
    } catch (error: Throwable) {
        false
    }

    /**
     * Check if [BillingClient] is ready, otherwise create a new one and connect it
     */
    private suspend fun prepareBillingClientIfNeeded(): Boolean = suspendCancellableCoroutine { continuation ->
        if (billingClient.isReady) {
            // A client that is already ready is reused, and nothing else is done.
            continuation.resume(true)
        } else {
            // A client that is not ready is replaced by a new one built with the same listener;
            // the old instance is not reused.
            billingClient = provideBillingClient()
            // If the caller is cancelled while the connection is being set up, the new client's
            // connection is ended.
            continuation.invokeOnCancellation {
                billingClient.endConnection()
            }
            // BillingSetupListener receives the continuation and is what completes this call once
            // setup reports back.
            billingClient.startConnection(
                BillingSetupListener(continuation)
            )
        }
    }

    /**
     * Take offers for subscription from product details and compose to Triple base plan, base offer and all offers
     *
     * @param productDetails product details, can't be null
     */
    internal fun retrieveSubscriptionOffersFromProductDetails(
        productDetails: ProductDetails
    ): Triple<
        PurchaseInfo.Subscription.Offer,
        PurchaseInfo.Subscription.Offer?,
        List<PurchaseInfo.Subscription.Offer>
    > {
        // Product details loaded as INAPP have no subscription offers, so passing such details
        // here throws IllegalStateException.
        val subscriptionOfferDetailsList = productDetails.subscriptionOfferDetails
            ?: throw IllegalStateException("Base plan offer can't be null!")

        // first() throws NoSuchElementException when no offer has a null offerId, i.e. when there
        // is no base plan offer.
        val offerDetailBasePlan = subscriptionOfferDetailsList
            .first { subscriptionOfferDetails -> subscriptionOfferDetails.offerId == null }

        // The base plan price and period are taken from its first pricing phase.
        val pricingPhaseBasePlan = offerDetailBasePlan.pricingPhases.pricingPhaseList.first()

        val basePlan = PurchaseInfo.Subscription.Offer(
            offerId = offerDetailBasePlan.offerId,
            offerToken = offerDetailBasePlan.offerToken,
            priceAmountMicros = pricingPhaseBasePlan.priceAmountMicros,
            priceCurrencyCode = pricingPhaseBasePlan.priceCurrencyCode,
            billingPeriod = convertRawBillingPeriodToSubscriptionInfoPeriod(
                pricingPhaseBasePlan.billingPeriod
            )
        )

        // The first offer with any tag containing the intro text; null when none matches.
        val offerDetailIntro = subscriptionOfferDetailsList
            .firstOrNull { subscriptionOfferDetails ->
                subscriptionOfferDetails.offerTags
                    .any { it.contains(INTRODUCTORY_OFFER_TAG) }
            }

        // The intro price comes from the offer's first pricing phase, the phase charged before any
        // later regular phase of that offer.
        val introOffer = offerDetailIntro?.let { details ->
            val pricingPhaseIntro = details.pricingPhases.pricingPhaseList.first()
            PurchaseInfo.Subscription.Offer(
                offerId = details.offerId,
                offerToken = details.offerToken,
                priceAmountMicros = pricingPhaseIntro.priceAmountMicros,
                priceCurrencyCode = pricingPhaseIntro.priceCurrencyCode,
                billingPeriod = convertRawBillingPeriodToSubscriptionInfoPeriod(
                    pricingPhaseIntro.billingPeriod
                )
            )
        }

        // Every offer except the base plan, in the order the details list them; the intro offer,
        // if present, appears here too.
        val offerDetailsAll = subscriptionOfferDetailsList
            .filter { subscriptionOfferDetails -> subscriptionOfferDetails.offerId != null }
            .map { details ->
                val pricingPhase = details.pricingPhases.pricingPhaseList.first()

                PurchaseInfo.Subscription.Offer(
                    offerId = details.offerId,
                    offerToken = details.offerToken,
                    priceAmountMicros = pricingPhase.priceAmountMicros,
                    priceCurrencyCode = pricingPhase.priceCurrencyCode,
                    billingPeriod = convertRawBillingPeriodToSubscriptionInfoPeriod(
                        pricingPhase.billingPeriod
                    )
                )
            }
        // Order of the Triple: base plan, optional intro offer, then all non-base offers.
        return Triple(basePlan, introOffer, offerDetailsAll)
    }

    /**
     * Exact string match: "P1M" gives ONE_MONTH, while "P2W" or "P12M" throw
     * IllegalArgumentException, which propagates out of
     * retrieveSubscriptionOffersFromProductDetails.
     */
    private fun convertRawBillingPeriodToSubscriptionInfoPeriod(
        rawBillingPeriod: String
    ): PurchaseInfo.Subscription.Period {
        return when (rawBillingPeriod) {
            ONE_MONTH_SUBSCRIPTION -> PurchaseInfo.Subscription.Period.ONE_MONTH
            ONE_WEEK_SUBSCRIPTION ->  PurchaseInfo.Subscription.Period.ONE_WEEK
            ONE_YEAR_SUBSCRIPTION -> PurchaseInfo.Subscription.Period.ONE_YEAR
            THREE_MONTHS_SUBSCRIPTION -> PurchaseInfo.Subscription.Period.THREE_MONTHS
            SIX_MONTHS_SUBSCRIPTION -> PurchaseInfo.Subscription.Period.SIX_MONTHS
            else -> throw IllegalArgumentException(
                "Raw billing period: $rawBillingPeriod is not found. Fix it!"
            )
        }
    }

    /**
     * Collect [List] of [ProductDetails] by inApp ids
     *
     * @param inAppIds product Ids
     */
    private suspend fun getProductDetailsListByInAppIds(
        inAppIds: List<String>,
        productType: String
    ): List<ProductDetails> {
        // Callers usually prepare already; this repeat returns at once when the client is ready,
        // so the query never runs on a disconnected client.
        prepareBillingClientIfNeeded()
        return suspendCancellableCoroutine { continuation ->
            val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(
                    inAppIds.map {
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(it)
                            .setProductType(productType)
                            .build()
                    }
                ).build()

            // ProductDetailsByInAppIdsListener completes the continuation; it gets the requested
            // ids as well.
            billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                ProductDetailsByInAppIdsListener(continuation, inAppIds)
            )
        }
    }

    /**
     * Purchase listener entry point: every branch ends in an update on the flow, immediately for
     * errors or after acknowledge or consume calls back for successful purchases.
     */
    private fun handlePurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase>?
    ) {
        when (billingResult.responseCode) {
            // Product ids for the error are taken from the purchases, or left empty when the list
            // is null.
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED ->
                emitErrorUpdateForPurchases(
                    purchases = purchases,
                    exception = BillingServiceDisconnectedException(),
                )
            BillingClient.BillingResponseCode.OK -> {
                // null purchases can indicate a cancelled transaction
                if (!purchases.isNullOrEmpty()) {
                    // The split uses isAutoRenewing alone: auto-renewing purchases go to
                    // acknowledgement, and all others are consumed as one-time products.
                    val (subscriptions, products) = purchases.partition { it.isAutoRenewing }

                    if (subscriptions.isNotEmpty()) {
                        handleSubscriptionsUpdate(subscriptions)
                    }

                    if (products.isNotEmpty()) {
                        handleProductsUpdate(products)
                    }
                } else {
                    // An OK result with a null or empty purchase list is passed on with its
                    // response code.
                    handleEmptyProductsListUpdate(billingResult)
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED ->
                emitErrorUpdateForPurchases(purchases, BillingUserCanceledException())
            // Owned product ids are flattened from every purchase in the callback, or empty when
            // the list is null.
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED ->
                emitErrorUpdateForPurchases(
                    purchases,
                    BillingItemsAlreadyOwnedException(
                        products = purchases?.flatMap { it.products }.orEmpty()
                    )
                )
            else ->
                emitErrorUpdateForPurchases(
                    purchases,
                    BillingUnknownException(
                        billingResult.responseCode,
                        billingResult.debugMessage
                    )
                )
        }
    }

    /**
     * Each purchase is acknowledged separately, and callbacks can finish in any order, so updates
     * follow completion order, not list order.
     */
    private fun handleSubscriptionsUpdate(purchases: List<Purchase>) {
        for (purchase in purchases) {
            val acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()

            // On OK the update carries the mapped purchase state; on any other code only this
            // purchase's products get an error update, and the others are unaffected.
            billingClient.acknowledgePurchase(
                acknowledgePurchaseParams
            ) { billingResult ->
                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK ->
                        emitPurchasesUpdate(
                            PurchaseInfo.Update(
                                products = purchase.products,
                                params = mapOf(
                                    "isSubscription" to purchase.isAutoRenewing,
                                    "signature" to purchase.signature,
                                    "originalJson" to purchase.originalJson,
                                    "purchaseToken" to purchase.purchaseToken
                                ),
                                purchaseStatus = convertPurchaseStateToPurchaseInfoUpdateStatus(
                                    purchase.purchaseState
                                )
                            )
                        )
                    else ->
                        emitErrorUpdateForProducts(
                            products = purchase.products,
                            BillingResultFailedException(billingResult.debugMessage)
                        )
                }
            }
        }
    }

    /**
     * Maps the platform's purchase state ints; any value besides PURCHASED and PENDING, such as
     * the unspecified state, becomes UNSPECIFIED.
     */
    private fun convertPurchaseStateToPurchaseInfoUpdateStatus(purchaseState: Int) =
        when (purchaseState) {
            Purchase.PurchaseState.PURCHASED -> PurchaseInfo.PurchaseStatus.PURCHASED
            Purchase.PurchaseState.PENDING -> PurchaseInfo.PurchaseStatus.PENDING
            else -> PurchaseInfo.PurchaseStatus.UNSPECIFIED
        }

    /**
     * Consuming each one-time purchase is what makes the product purchasable again.
     */
    private fun handleProductsUpdate(purchases: List<Purchase>) {
        for (purchase in purchases) {
            val consumeParams =
                ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()

            // The callback only reports when the returned token matches this purchase's token; a
            // mismatch emits nothing at all for the purchase.
            billingClient.consumeAsync(consumeParams) { billingResult, outToken ->
                if (purchase.purchaseToken == outToken) {
                    // The error text joins the debug message and the numeric code with no
                    // separator, e.g. "Item not owned" and 8 give "Item not owned8".
                    when (billingResult.responseCode) {
                        BillingClient.BillingResponseCode.OK ->
                            emitPurchasesUpdate(
                                PurchaseInfo.Update(
                                    products = purchase.products,
                                    params = mapOf(
                                        "isSubscription" to purchase.isAutoRenewing,
                                        "signature" to purchase.signature,
                                        "originalJson" to purchase.originalJson,
                                        "purchaseToken" to purchase.purchaseToken
                                    ),
                                    purchaseStatus = convertPurchaseStateToPurchaseInfoUpdateStatus(
                                        purchase.purchaseState
                                    )
                                )
                            )
                        else ->
                            emitErrorUpdateForProducts(
                                products = purchase.products,
                                exception = BillingResultFailedException(
                                    billingResult.debugMessage + billingResult.responseCode
                                )
                            )
                    }
                }
            }
        }
    }

    /**
     * Emits an ERROR update with no product ids; which exception it carries depends only on the
     * response code.
     */
    private fun handleEmptyProductsListUpdate(billingResult: BillingResult) {
        if (billingResult.responseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
            emitErrorUpdateForProducts(
                products = emptyList(),
                exception = BillingUserCanceledException()
            )
        } else {
            emitErrorUpdateForProducts(
                products = emptyList(),
                exception = BillingResultFailedException()
            )
        }
    }

    /**
     * Each update gets its own coroutine, so the billing callback never waits on slow collectors,
     * and the order between concurrent emissions is not guaranteed.
     */
    private fun emitPurchasesUpdate(data: PurchaseInfo.Update) {
        coroutineScope.launch {
            purchasesUpdatedFlow.emit(data)
        }
    }

    /**
     * Gathers product ids from every purchase, or none for a null list, and passes them on with
     * the exception.
     */
    private fun emitErrorUpdateForPurchases(
        purchases: List<Purchase>?,
        exception: Exception
    ) {
        emitErrorUpdateForProducts(
            products = purchases?.flatMap { it.products }.orEmpty(),
            exception = exception
        )
    }

    /**
     * Error updates carry the exception under the "error" key with ERROR status, so collectors
     * need both fields to tell failures apart.
     */
    private fun emitErrorUpdateForProducts(
        products: List<String>,
        exception: Exception
    ) {
        coroutineScope.launch {
            purchasesUpdatedFlow.emit(
                PurchaseInfo.Update(
                    products = products,
                    params = mutableMapOf(
                        "error" to exception
                    ),
                    purchaseStatus = PurchaseInfo.PurchaseStatus.ERROR
                )
            )
        }
    }

    /**
     * Returns formatted price string for given currency code and value in micros
     */
    fun getFormatPrice(
        currencyCode: String,
        valueInMicros: Long,
        multiplier: Int,
        needRound: Boolean
    ): String {
        // Currency.getInstance throws IllegalArgumentException for a code that is not a valid ISO
        // 4217 currency, before any formatting happens.
        val currency = Currency.getInstance(currencyCode)
        val currencyCodeFixed = currency.currencyCode
        // The format's locale is chosen from the currency, so the symbol and separators match the
        // currency's region rather than the device's.
        val defaultFormat = NumberFormat.getCurrencyInstance(
            getLocaleFromCurrencyCode(currencyCodeFixed)
        )
        //micros = * 10^-6
        var price = valueInMicros.toDouble() / 1000000 / multiplier

        // Example: 59_990_000 micros with multiplier 12 gives 59.99 / 12 ≈ 4.9992, and with
        // needRound this becomes 5.0 before formatting.
        if (needRound) {
            price = price.roundToInt().toDouble()
        }

        // The currency format rounds to the currency's default fraction digits, so an unrounded
        // value still shows two decimals for most currencies.
        return defaultFormat.format(price)
    }

    /**
     * Returns locale from given currency string
     */
    private fun getLocaleFromCurrencyCode(currencyCode: String): Locale {
        // Linear scan on every call; the first locale whose currency matches wins, so for a
        // currency shared by many countries the chosen locale depends on the platform's iteration
        // order.
        for (locale in Locale.getAvailableLocales()) {
            try {
                // Currency.getInstance(locale) throws for locales without a country, and such
                // locales are skipped by the empty catch.
                val currency: Currency? = Currency.getInstance(locale)
                if (currency != null && currency.currencyCode == currencyCode) {
                    return locale
                }
            } catch(ignored: Exception) {}
        }
        // The device default is used only when no available locale uses this currency.
        return Locale.getDefault()
    }
}
