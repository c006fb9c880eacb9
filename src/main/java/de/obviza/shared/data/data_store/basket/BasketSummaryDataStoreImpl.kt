/*
 * Keeps the state of a basket summary screen, where one content item, identified by its in-app id,
 * is offered for purchase next to subscription packages. Most of the work is handed to
 * BasketPackagesOperator, which gets the class's flows and lambdas that read or write its private
 * fields. loadPackagesDataWithBookDetails fetches the book details first, then has the operator
 * fill dataFlow and additionalInfoFlow, and passes setters for the init-selected id, the
 * subscription mode and the last AGB date. Later calls read that state, so the load must come
 * first: proceedButtonAction fails its check if onInitSelectedSubscriptionId is still empty.
 */
package de.obviza.shared.data.data_store.basket

import de.obviza.shared.billing.domain.manager.BillingManager
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.data_manager.shop.ShopRemoteDataManager
import de.obviza.shared.data.mapper.shop.ShopBookDetailsModelMapper
import de.obviza.shared.data.repository.basket.operator.BasketPackagesOperator
import de.obviza.shared.data.util.SharedPackagesProvider
import de.obviza.shared.domain.data_store.basket.BasketSummaryDataStore
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.manager.network_status.NetworkStatusManager
import de.obviza.shared.domain.model.basket.PackageAdditionalInfoModel
import de.obviza.shared.domain.model.basket.PackageHeaderBlockModel
import de.obviza.shared.domain.model.basket.PackageSubscriptionMode
import de.obviza.shared.domain.model.basket.PackageUpgradeModel
import de.obviza.shared.domain.model.basket.PackagesAndPricesModel
import de.obviza.shared.domain.model.basket.bundle.BasketSummaryUpgradeInfoComponentDataBundle
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingAGBDataBundle
import de.obviza.shared.domain.model.shop.ShopBookDetailsModel
import de.obviza.shared.domain.model.shop.ShopCountryFilterModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

class BasketSummaryDataStoreImpl(
    private val shopRemoteDataManager: ShopRemoteDataManager,
    private val shopBookDetailsModelMapper: ShopBookDetailsModelMapper,
    internal val billingManager: BillingManager,
    private val basketPackagesOperator: BasketPackagesOperator,
    private val networkStatusManager: NetworkStatusManager,
    private val sharedPackagesProvider: SharedPackagesProvider,
    dispatcherProvider: DispatcherProvider
) : BasketSummaryDataStore {

    /**
     * Null until the operator stores packages, so collectors of getPackagesDataFlow see nothing
     * before the load, and formHeaderBlock treats null as having no packages.
     */
    private val dataFlow = MutableStateFlow<PackagesAndPricesModel?>(null)

    /**
     * Starts with no additional info model and TextRes.empty, until the operator replaces the
     * pair.
     */
    private val additionalInfoFlow =
        MutableStateFlow<Pair<PackageAdditionalInfoModel?, TextRes>>(Pair(null, TextRes.empty))

    /**
     * Starts as NEW_SUBSCRIPTION and may be changed through the setSubscriptionMode lambda during
     * the load; button texts, the header block and the feature bundle all branch on it.
     */
    private var subscriptionMode = PackageSubscriptionMode.NEW_SUBSCRIPTION

    /**
     * With the default replay of zero, values emitted while no collector is subscribed are not
     * kept for later collectors.
     */
    private val purchaseDataBundleFlow = MutableSharedFlow<DataBundle>()

    /**
     * Under a SupervisorJob a failing child coroutine does not cancel its siblings. Both the job
     * and the IO-bound scope are handed to the operator for the package flow.
     */
    private val parentJob = SupervisorJob()
    private val scope = CoroutineScope(parentJob + dispatcherProvider.io)

    /**
     * An empty string here counts as not initialized, and getOnInitSelectedSubscriptionId rejects
     * it.
     */
    private var onInitSelectedSubscriptionId: String = emptyString()

    /**
     * Stays "-" until the operator reports a date through setFormattedLastAgbDate;
     * proceedButtonAction passes whatever value is current.
     */
    private var formattedLastAgbDate = "-"

    /**
     * runCatching turns any exception from loading the book or the packages into Result.failure.
     */
    override suspend fun loadPackagesDataWithBookDetails(
        inAppId: String,
        accentColor: Int
    ): Result<Pair<ShopBookDetailsModel?, PackageHeaderBlockModel?>> =
        runCatching {
            // Loaded first because its raw full name is passed to the operator and its
            // formattedPrice is captured by the button-text lambda.
            val bookDetails = loadBookInfo(inAppId)
            basketPackagesOperator.loadPackagesData(
                billingManager,
                dataFlow,
                additionalInfoFlow,
                bookDetails.nameFullRaw,
                inAppId,
                forContentPurchase = true,
                getHidePackagesState = { discounts, subscription ->
                    discounts.subscriptionPlatform != PackageUpgradeModel.SubscriptionPlatform.NONE ||
                        subscription != null
                },
                getCustomActionButtonText = { selectedSubscriptionId, isIndividualSessionAvailable ->
                    if (inAppId == selectedSubscriptionId) {
                        // Custom text is given only when the selected id is the book's own id. For
                        // example, with inAppId "A" and "A" selected, the button reads buy
                        // individually or buy for the book's price; any other selection gets null.
                        if (isIndividualSessionAvailable) {
                            TextRes.BasketSummaryButtonBuyIndividuallyFor(bookDetails.formattedPrice)
                        } else {
                            TextRes.BasketSummaryButtonBuyFor(bookDetails.formattedPrice)
                        }
                    } else {
                        null
                    }
                },
                preselectedSubscriptionId = inAppId,
                accentColor = accentColor,
                setOnInitSelectedSubscriptionId = { id ->
                    onInitSelectedSubscriptionId = id
                },
                getSubscriptionMode = { subscriptionMode },
                setSubscriptionMode = { updatedMode ->
                    subscriptionMode = updatedMode
                },
                setFormattedLastAgbDate = { date ->
                    formattedLastAgbDate = date
                },
                getUpgradeEnabled = { platform ->
                    val availableForUpgradePackages =
                        sharedPackagesProvider.availableForUpgradePackages
                    platform.activeDnsSubscriptionInAppIds.any { availableForUpgradePackages.contains(it) }
                },
                setPostPackageListTransform = { packages, isAnyUpgradeConditionSatisfied ->
                    val activePackageInAppId = packages.firstOrNull { it.isActive }?.subscriptionId
                    if ((subscriptionMode == PackageSubscriptionMode.UPGRADE_SUBSCRIPTION)
                        && isAnyUpgradeConditionSatisfied
                        && activePackageInAppId != null
                    ) {
                        // Applies only in upgrade mode, when an upgrade condition holds and some
                        // package is active. Every package sharing the first active package's
                        // subscription id is removed from the list in place.
                        packages.removeAll { it.subscriptionId == activePackageInAppId }
                    }
                }
            )
            // Built only after the load, because it reads dataFlow and subscriptionMode as the
            // load left them.
            bookDetails to formHeaderBlock()
        }

    /**
     * filterNotNull drops the initial null and any other null the returned flow emits.
     */
    override fun getPackagesDataFlow(inAppId: String): Flow<PackagesAndPricesModel> =
        basketPackagesOperator.getPackagesDataFlow(
            dataFlow,
            billingManager,
            inAppId,
            scope,
            parentJob,
            purchaseDataBundleFlow
        ).filterNotNull()

    /**
     * The subscriptionMode argument is the value at call time, while the lambda below reads the
     * field whenever the operator invokes it.
     */
    override suspend fun selectSubscription(
        inAppId: String,
        bookDetails: ShopBookDetailsModel?,
        activeSubscriptionId: String?,
        newSubscriptionId: String?
    ): Result<Unit> =
        basketPackagesOperator.selectSubscription(
            dataFlow = dataFlow,
            additionalInfoFlow = additionalInfoFlow,
            subscriptionMode = subscriptionMode,
            activeSubscriptionId = activeSubscriptionId,
            newSubscriptionId = newSubscriptionId,
            getCustomActionButtonText = { selectedSubscriptionId, isIndividualSessionAvailable ->
                if (subscriptionMode != PackageSubscriptionMode.NEW_SUBSCRIPTION &&
                    selectedSubscriptionId != inAppId
                ) {
                    // In any mode other than NEW_SUBSCRIPTION, selecting a package other than the
                    // book, for example an upgrade target, labels the button "upgrade now".
                    TextRes.PackagesAndPricesButtonUpgradeNow
                } else if (selectedSubscriptionId == inAppId && bookDetails != null) {
                    if (isIndividualSessionAvailable) {
                        TextRes.BasketSummaryButtonBuyIndividuallyFor(bookDetails.formattedPrice)
                    } else {
                        TextRes.BasketSummaryButtonBuyFor(bookDetails.formattedPrice)
                    }
                } else {
                    // Also reached when the book itself is selected but bookDetails is null, so no
                    // price text can be formed.
                    null
                }
            }
        )

    override suspend fun getOnboardingAGBDataBundle(actionId: String): Result<OnboardingAGBDataBundle> =
        basketPackagesOperator.getOnboardingAGBDataBundle(actionId)

    override suspend fun getFeaturesListInfoComponentDataBundle(): Result<DataBundle> {
        // Only UPGRADE_SUBSCRIPTION gets the fixed upgrade-info dialog bundle. Every other mode
        // gets the operator's plus-features bundle.
        return if (subscriptionMode == PackageSubscriptionMode.UPGRADE_SUBSCRIPTION) {
            Result.success(
                BasketSummaryUpgradeInfoComponentDataBundle(
                    title = TextRes.BasketSummaryDialogUpgradeInfoTitle,
                    subTitle = TextRes.BasketSummaryDialogUpgradeInfoSubtitle,
                    actionButtonText = TextRes.BasketSummaryDialogUpgradeInfoButtonUnderstood
                )
            )
        } else {
            basketPackagesOperator.getPlusFeaturesComponentDataBundle()
        }
    }

    override fun getAdditionInformationFlow(): Flow<Pair<PackageAdditionalInfoModel?, TextRes>> =
        basketPackagesOperator.getAdditionInformationFlow(additionalInfoFlow)

    /**
     * getOnInitSelectedSubscriptionId is evaluated while the arguments are built, before the
     * operator runs. If the load never set the id, the IllegalStateException propagates instead of
     * being returned as a Result.
     */
    override suspend fun proceedButtonAction(
        inAppId: String,
        selectedSubscriptionId: String
    ): Result<Unit> = basketPackagesOperator.proceedButtonAction(
        billingManager = billingManager,
        dataFlow = dataFlow,
        formattedLastAgbDate = formattedLastAgbDate,
        subscriptionMode = subscriptionMode,
        additionalInfoFlow = additionalInfoFlow,
        onInitSubscriptionId = getOnInitSelectedSubscriptionId(),
        selectedSubscriptionId = selectedSubscriptionId,
        customAction = {
            if (inAppId == selectedSubscriptionId) {
                // Returning true tells the operator the book purchase was handled here; false
                // leaves the selection to the operator's own handling.
                proceedBuySubject(inAppId)
                true
            } else {
                false
            }
        }
    )

    override fun getPurchaseStatusFlow(): Flow<DataBundle> =
        basketPackagesOperator.getPurchaseStatusFlow(purchaseDataBundleFlow).filterNotNull()

    /**
     * Products are fetched through a lambda for the in-app ids in the returned DTO. Prices are
     * formatted without rounding, with one trailing "." removed, always under the DE country
     * filter.
     */
    private suspend fun loadBookInfo(inAppId: String): ShopBookDetailsModel {
        val response = shopRemoteDataManager.getBookDetailsByInAppId(inAppId)
        return shopBookDetailsModelMapper.toModel(
            countryIdFilterCode = ShopCountryFilterModel.CountryFilterCode.DE,
            dto = response.data,
            productProvider = { billingManager.retrieveProducts(response.data.inAppIds) },
            isNotInSelectMode = true,
            currencyPriceFormatter = { currencyCode, minPrice, nextBreakpointPrice ->
                billingManager.getFormattedLocalCurrencyPrice(
                    currencyCode = currencyCode,
                    valueInMicros = minPrice,
                    multiplier = nextBreakpointPrice,
                    needRound = false
                ).removeSuffix(".")
            }
        )
    }

    /**
     * Starts the billing purchase only when online; offline it throws a MessageInfoException.
     * Inside proceedButtonAction that exception reaches whatever the operator does with
     * customAction failures.
     */
    internal suspend fun proceedBuySubject(inAppId: String) {
        if (networkStatusManager.isOnline()) {
            billingManager.purchaseProduct(inAppId)
        } else {
            throw getNoInternetConnectionMessageError()
        }
    }

    private fun getOnInitSelectedSubscriptionId(): String {
        // Throws IllegalStateException with the message below while the id is still the empty
        // default.
        check(onInitSelectedSubscriptionId.isNotEmpty()) {
            "Initialize 'onInitSelectedSubscriptionId' before usage"
        }
        return onInitSelectedSubscriptionId
    }

    /**
     * A no-internet error message with no title, an info icon and ERROR type.
     */
    private fun getNoInternetConnectionMessageError() = MessageInfoException(
        messageInfo = MessageInfo(
            null,
            TextRes.CommonMsgNoInternetConnectionSubtitle,
            ico = ImageRes.IcoInfo,
            type = MessageInfo.Type.ERROR
        )
    )

    private fun formHeaderBlock(): PackageHeaderBlockModel? {
        // A null model or an empty package list both count as no packages, and then no header is
        // produced.
        val isPackagesExist = dataFlow.value?.packages?.isNotEmpty() == true
        return if (isPackagesExist) {
            // UPGRADE_SUBSCRIPTION shows the upgrade subtitles about the remaining balance. Any
            // other mode shows the package price-advantage subtitles.
            when (subscriptionMode) {
                PackageSubscriptionMode.UPGRADE_SUBSCRIPTION ->
                    PackageHeaderBlockModel(
                        subtitle1 = TextRes.BasketSummaryLabelHeaderBlockOrAsAnUpgradeSubtitle,
                        subtitle2 = TextRes.BasketSummaryLabelHeaderBlockMinusRemainingBalanceSubtitle
                    )
                else -> {
                    PackageHeaderBlockModel(
                        subtitle1 = TextRes.BasketSummaryLabelHeaderBlockOrInPackageSubtitle,
                        subtitle2 = TextRes.BasketSummaryLabelHeaderBlockWithPriceAdvantageSubtitle
                    )
                }
            }
        } else {
            null
        }
    }
}
