/*
 * Drives the packages-and-prices purchase dialog. loadPackagesData reads backend upgrade and
 * discount info plus store subscription data, prunes the package map, maps it to PackageModel
 * items and emits the first state into a caller-owned MutableStateFlow; getPackagesDataFlow
 * exposes that flow, launches purchase collection and releases billing when collection ends.
 * selectSubscription re-emits the state for a new choice, and proceedButtonAction routes a button
 * press to the buy, change or upgrade path by PackageSubscriptionMode. Before each of those paths
 * starts a store call, a first press fills additionalInfoFlow with the legal info block and only a
 * later press proceeds; any reset of that flow re-arms this gate. The operator holds only vals;
 * the dialog flows and callbacks belong to the caller, and its five internal constructor
 * properties are readable by any code in the same module that receives the operator.
 */
package de.obviza.shared.data.repository.basket.operator

import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.billing.domain.manager.BillingManager
import de.obviza.shared.billing.domain.model.PurchaseInfo
import de.obviza.shared.data.analytics.event.adjust.AdjustEventProvider
import de.obviza.shared.data.data_manager.agb.AGBDataManager
import de.obviza.shared.data.data_manager.basket.PackagesUpgradeRemoteDataManager
import de.obviza.shared.data.data_manager.purchase.PurchaseDataManager
import de.obviza.shared.data.data_manager.purchase.PurchaseRemoteDataManager
import de.obviza.shared.data.exception.mapper.purchase.PurchaseUploadExceptionMapper
import de.obviza.shared.data.mapper.basket.PackageModelMapper
import de.obviza.shared.data.mapper.basket.PackageUpgradeModelMapper
import de.obviza.shared.data.net.user.factory.PurchaseUploadRequestFactory
import de.obviza.shared.data.util.SharedPackagesDiscountProvider
import de.obviza.shared.data.util.SharedPackagesProvider
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.network_status.NetworkStatusManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.basket.PackageAdditionalInfoModel
import de.obviza.shared.domain.model.basket.PackageModel
import de.obviza.shared.domain.model.basket.PackageSubscriptionMode
import de.obviza.shared.domain.model.basket.PackageUpgradeModel
import de.obviza.shared.domain.model.basket.PackageYearlyPriceModel
import de.obviza.shared.domain.model.basket.PackagesAndPricesModel
import de.obviza.shared.domain.model.basket.bundle.PackageBasketPlusFeaturesComponentDataBundle
import de.obviza.shared.domain.model.basket.bundle.PurchaseResultDataBundle
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingAGBDataBundle
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update

/**
 * Supporting operator class with the logic related to the 'PackagesAndPrices' dialog.
 */
class BasketPackagesOperator(
    private val sharedPackagesProvider: SharedPackagesProvider,
    private val packagesUpgradeRemoteDataManager: PackagesUpgradeRemoteDataManager,
    private val purchaseRemoteDataManager: PurchaseRemoteDataManager,
    internal val purchaseDataManager: PurchaseDataManager,
    private val networkStatusManager: NetworkStatusManager,
    private val agbDataManager: AGBDataManager,
    internal val appSettingsManager: AppSettingsManager,
    private val packageModelMapper: PackageModelMapper,
    private val packageUpgradeModelMapper: PackageUpgradeModelMapper,
    private val purchaseUploadRequestFactory: PurchaseUploadRequestFactory,
    internal val dateTimeManager: DateTimeManager,
    internal val purchaseUploadExceptionMapper: PurchaseUploadExceptionMapper,
    internal val sharedPackagesDiscountProvider: SharedPackagesDiscountProvider,
    private val adjustEventProvider: AdjustEventProvider,
    private val analyticsManager: AnalyticsManager,
) {

    /**
     * Builds a fixed bundle of one title and six feature lines from static text resources;
     * runCatching only wraps it in a Result for symmetry with the other getters.
     */
    fun getPlusFeaturesComponentDataBundle(): Result<PackageBasketPlusFeaturesComponentDataBundle> = runCatching {
        PackageBasketPlusFeaturesComponentDataBundle(
            title = TextRes.PackagesAndPricesDialogPlusFeaturesTitle,
            data = listOf(
                TextRes.PackagesAndPricesDialogPlusFeaturesItemFirstLine,
                TextRes.PackagesAndPricesDialogPlusFeaturesItemSecondLine,
                TextRes.PackagesAndPricesDialogPlusFeaturesItemThirdLine,
                TextRes.PackagesAndPricesDialogPlusFeaturesItemFourthLine,
                TextRes.PackagesAndPricesDialogPlusFeaturesItemFifthLine,
                TextRes.PackagesAndPricesDialogPlusFeaturesItemSixthLine
            )
        )
    }

    /**
     * Resolves a footer action id to the legal page to open. The ids compared here are the same
     * agbDataManager properties that getAdditionalInfoData attaches to footer items, so a tap on
     * those footer parts can be passed straight in.
     */
    fun getOnboardingAGBDataBundle(actionId: String) = runCatching {
        // The when branches are runtime property values compared by equality, not constants. An id
        // matching neither lands in else, whose IllegalArgumentException becomes a Result.failure
        // instead of propagating.
        when (actionId) {
            agbDataManager.generalTermsActionId -> {
                OnboardingAGBDataBundle(
                    title = TextRes.PackagesAndPricesLabelAdditionalInfoAgbGeneralTerms,
                    url = "https://www.learning-app.example/agb_text.html"
                )
            }
            agbDataManager.dataProtectionDeclarationActionId -> {
                OnboardingAGBDataBundle(
                    title = TextRes.PackagesAndPricesLabelAdditionalInfoAgbDataProtection,
                    url = "https://www.learning-app.example/datenschutz_text.html"
                )
            }
            else -> throw IllegalArgumentException("actionId -> $actionId not found")
        }
    }

    /**
     * The returned flow wraps the caller's state flow. Each new collection launches purchase
     * collection in scope without waiting for it. When collection ends, by completion or
     * cancellation, billing is released and parentJob's children are cancelled. filterNotNull
     * hides the initial null until loadPackagesData emits.
     */
    fun getPackagesDataFlow(
        dataFlow: MutableStateFlow<PackagesAndPricesModel?>,
        billingManager: BillingManager,
        inAppId: String? = null,
        scope: CoroutineScope,
        parentJob: Job,
        purchaseDataBundleFlow: MutableSharedFlow<DataBundle>,
    ): Flow<PackagesAndPricesModel> = dataFlow.onStart {
        // collectPurchasesFlow only calls scope.launch and returns, so onStart does not delay the
        // first emission of dataFlow.
        collectPurchasesFlow(dataFlow, scope, billingManager, purchaseDataBundleFlow, inAppId)
    }.onCompletion {
        //cancel the billing streams and the parentJob
        releaseAndCancelChildren(billingManager, parentJob)
    }.filterNotNull()

    /**
     * Re-emits the dialog state for a newly picked package. Any precondition failure is returned
     * as Result.failure rather than thrown.
     */
    suspend fun selectSubscription(
        dataFlow: MutableStateFlow<PackagesAndPricesModel?>,
        additionalInfoFlow: MutableStateFlow<Pair<PackageAdditionalInfoModel?, TextRes>>,
        subscriptionMode: PackageSubscriptionMode,
        activeSubscriptionId: String?,
        newSubscriptionId: String?,
        getCustomActionButtonText: (subscriptionId: String, isPackagesListAvailable: Boolean) -> TextRes? = { _, _ -> null },
    ): Result<Unit> = runCatching {
        // A null id or an id equal to activeSubscriptionId fails before anything is emitted, so
        // neither flow changes in those cases.
        val newSubscriptionId: String = requireNotNull(newSubscriptionId) { "newSubscriptionId is null" }
        if (activeSubscriptionId == newSubscriptionId) {
            throw IllegalStateException("The same subscription is passed")
        }
        // The second argument tells the callback whether a package list is currently shown; it is
        // false when no state was emitted yet or the list is empty.
        val customActionButtonText = getCustomActionButtonText(newSubscriptionId, dataFlow.value?.packages?.isNotEmpty() == true)
        //reset to default state, which may be changed in case of ChangeSubscription mode
        resetToDefaultAdditionalInfoData(customActionButtonText, additionalInfoFlow, subscriptionMode)
        //emit updated state with new selectedSubscriptionId
        dataFlow.value?.let { previousData ->
            val isActionButtonEnabled = if (subscriptionMode == PackageSubscriptionMode.CHANGE_SUBSCRIPTION) {
                // In CHANGE_SUBSCRIPTION mode the button is disabled when the new choice is the
                // package flagged active in the current list. Example: active package A is listed
                // and the user picks A; the result is false. If no package is flagged active, the
                // comparison is null != id and the button stays enabled.
                previousData.packages.firstOrNull { it.isActive }?.subscriptionId != newSubscriptionId
            } else {
                true
            }
            // The package list is reused unchanged; only the selection, the yearly price block and
            // the button state change. If dataFlow is still null nothing is emitted, but
            // additionalInfoFlow has already been reset above.
            emitData(
                dataFlow,
                newSubscriptionId,
                previousData.packages,
                formYearlyPriceData(newSubscriptionId, previousData.packages),
                isActionButtonEnabled
            )
        }
        return@runCatching
    }

    /**
     * Builds and emits the first dialog state and returns the backend upgrade model for the caller
     * to keep. Unlike the other public actions, it is not wrapped in runCatching, so its
     * exceptions propagate to the caller. The many callback parameters let each caller inject its
     * own rules; the defaults show packages, disable upgrade and keep the list enabled.
     */
    suspend fun loadPackagesData(
        billingManager: BillingManager,
        dataFlow: MutableStateFlow<PackagesAndPricesModel?>,
        additionalInfoFlow: MutableStateFlow<Pair<PackageAdditionalInfoModel?, TextRes>>,
        bookTitle: String? = null,
        inAppId: String? = null,
        forContentPurchase: Boolean = false,
        getHidePackagesState: (accountSubsAndDiscountInfo: PackageUpgradeModel, activeSubscription: PurchaseInfo.Subscription?) -> Boolean = { _, _ -> false },
        getCustomActionButtonText: (selectedSubscriptionId: String, isPackagesListAvailable: Boolean) -> TextRes? = { _, _ -> null },
        preselectedSubscriptionId: String?,
        accentColor: Int,
        setOnInitSelectedSubscriptionId: (subscriptionId: String) -> Unit,
        setDiscountsAndActiveSubscription: (accountSubsAndDiscountInfo: PackageUpgradeModel, activeSubscription: PurchaseInfo.Subscription?) -> Unit = { _, _ -> Unit },
        getSubscriptionMode: () -> PackageSubscriptionMode,
        setSubscriptionMode: (PackageSubscriptionMode) -> Unit,
        setFormattedLastAgbDate: (formattedLastAgbDate: String) -> Unit,
        getEnabledPackagesState: (accountSubsAndDiscountInfo: PackageUpgradeModel, map: Map<String, PurchaseInfo.Subscription>) -> Boolean = { _, _ -> true },
        getUpgradeEnabled: (accountSubsAndDiscountInfo: PackageUpgradeModel) -> Boolean = { false },
        setPostPackageListTransform: (packageList: MutableList<PackageModel>, isUpgradeOnBasketEnabled: Boolean) -> Unit = { _, _ -> Unit },
        getActionButtonEnabled: (selectedSubscriptionId: String, activeSubscription: PurchaseInfo.Subscription?, accountSubsAndDiscountInfo: PackageUpgradeModel) -> Boolean = { selectedSubscriptionId, activeSubscription, _ ->
            activeSubscription == null || selectedSubscriptionId == inAppId
        },
    ): PackageUpgradeModel = if (dataFlow.value != null) {
        // dataFlow doubles as a run-once guard: a second call on the same flow, after any state
        // was emitted, fails here before any remote or store request.
        throw IllegalStateException("dataFlow shouldn't be initialized!")
    } else {
        //get backend data about existing subscription and upgrade info
        val accountSubsAndDiscountInfo = getAccountSubsAndDiscountInfo(forContentPurchase)
        //get AppStore/GooglePlay related data
        val products = billingManager.retrieveSubscriptionsInfo(sharedPackagesProvider.allPackages)
            .associateBy { it.subscriptionId }.toMutableMap()
        //retrieve active subscription data if exists
        val currentActiveSubscription = products.values.firstOrNull { it.status is PurchaseInfo.Subscription.Status.Active }
        //set currently selected subscription if exists, otherwise the preselected one or default (Diamond)
        var selectedSubscriptionId = currentActiveSubscription?.subscriptionId
            ?: preselectedSubscriptionId
            ?: sharedPackagesProvider.diamondPackageId
        //check whether the packages list should be hidden and whether upgrade basket behavior is enabled
        val allowPackagesDisplaying = getHidePackagesState(accountSubsAndDiscountInfo, currentActiveSubscription)
        // The flag from getHidePackagesState and the upgrade flag together decide the mode in
        // retrieveSubscriptionMode and whether the list below is built.
        val isUpgradeOnBasketEnabled = getUpgradeEnabled(accountSubsAndDiscountInfo)

        //set discounts and active subscription data
        setDiscountsAndActiveSubscription(accountSubsAndDiscountInfo, currentActiveSubscription)
        //set initial subscription id
        setOnInitSelectedSubscriptionId(selectedSubscriptionId)
        //retrieve and set initial subscriptionMode
        setSubscriptionMode(retrieveSubscriptionMode(currentActiveSubscription, allowPackagesDisplaying, isUpgradeOnBasketEnabled))
        //set formatted last AGB date for the additional info block
        setFormattedLastAgbDate(
            dateTimeManager.getFormattedDate(
                pattern = agbDataManager.agbDateFormatterPattern,
                timeInMillis = agbDataManager.getLastAGBDate()
            )
        )

        //remove unavailable packages
        removeUnavailablePackages(inAppId, preselectedSubscriptionId, currentActiveSubscription, products, forContentPurchase, accountSubsAndDiscountInfo)

        //RETRIEVE DATA FOR PACKAGES LIST VIEW
        if (allowPackagesDisplaying) {
            // With the flag from getHidePackagesState set, the caller must supply inAppId, which
            // becomes the selection; otherwise loading stops here with an exception.
            selectedSubscriptionId = inAppId ?: throw IllegalStateException("inAppId should be passed!")
        }
        //in case if packages are hidden and upgrade basket is disabled, no packages list is shown
        val data: List<PackageModel> = if (allowPackagesDisplaying && !isUpgradeOnBasketEnabled) {
            // An empty list still yields a valid state: selection falls to inAppId below and
            // formYearlyPriceData returns null.
            emptyList()
        } else {
            // Evaluated once on the pruned map, so every package in the list shares the same
            // enabled state.
            val isEnabledState = getEnabledPackagesState(accountSubsAndDiscountInfo, products)
            // Map iteration order becomes the list order, and the first entry is the fallback
            // selection when inAppId is null.
            products.map { (subscriptionId, subscriptionInfo) ->
                val titleAndSubtitle = retrieveTitleAndSubtitleForSubscription(subscriptionId, bookTitle)
                val nameTitle = titleAndSubtitle.first
                val descriptionSubtitle = titleAndSubtitle.second
                // The formatter passed in strips one trailing dot from the store-formatted price.
                // Diamond is always marked as the best deal. Whether a discount exists at all is
                // judged across the whole backend map, not per package.
                packageModelMapper.toModel(
                    subscription = subscriptionInfo,
                    subscriptionTitle = nameTitle,
                    subscriptionSubtitle = descriptionSubtitle,
                    discountOfferId = accountSubsAndDiscountInfo.discounts[subscriptionId],
                    hasDiscountsFromBE = accountSubsAndDiscountInfo.discounts.isNotEmpty(),
                    hasActiveSubscription = currentActiveSubscription != null,
                    accentColor = accentColor,
                    currencyPriceFormatter = { currencyCode, priceAmountMicros, billingPeriod, isIntroductoryOffer ->
                        billingManager.getFormattedLocalCurrencyPrice(
                            currencyCode,
                            priceAmountMicros,
                            billingPeriod,
                            isIntroductoryOffer
                        ).removeSuffix(".")
                    },
                    bestDealSubscriptionId = sharedPackagesProvider.diamondPackageId,
                    enabled = isEnabledState,
                    getCustomActionButtonText = {
                        if (getSubscriptionMode() != PackageSubscriptionMode.NEW_SUBSCRIPTION) {
                            // This lambda reads the mode at the time the mapper calls it, which is
                            // after setSubscriptionMode has run above, so any mode other than
                            // NEW_SUBSCRIPTION gets the upgrade label.
                            TextRes.BasketSummaryButtonBuyUpgrade
                        } else {
                            null
                        }
                    }
                )
            }.toMutableList().apply { setPostPackageListTransform(this, isUpgradeOnBasketEnabled) }
        }

        //retrieve selectedSubscriptionId
        selectedSubscriptionId = if (inAppId != null) {
            // A given inAppId overrides every earlier choice, including the active subscription
            // and preselectedSubscriptionId. With a null inAppId the first listed package is
            // chosen, and an empty list fails with the 'At least one package should be' exception.
            inAppId
        } else if ((data.isEmpty() || data.any { it.isActive }) && selectedSubscriptionId == inAppId) {
            selectedSubscriptionId
        } else {
            data.firstOrNull()?.subscriptionId ?: throw IllegalStateException("At least one package should be")
        }
        //reset actionButtonData and yearly price data -> in case if 'ChangeSubscription' mode has been changed
        val subscriptionMode = getSubscriptionMode()
        // The callback gets the final selection, so its text replaces the mode default that
        // resetToDefaultAdditionalInfoData would otherwise pick.
        val customActionButtonText = getCustomActionButtonText(selectedSubscriptionId, data.isNotEmpty())
        // This clears any shown info block, so the first button press after loading always shows
        // the legal info before a purchase starts.
        resetToDefaultAdditionalInfoData(customActionButtonText, additionalInfoFlow, subscriptionMode)
        //form yearly price data model
        val yearlyPriceData = formYearlyPriceData(selectedSubscriptionId, data)
        //emit updated state
        val isActionButtonEnabled = getActionButtonEnabled(selectedSubscriptionId, currentActiveSubscription, accountSubsAndDiscountInfo)
        // The default getActionButtonEnabled enables the button only when nothing is active or the
        // selection is the in-app item.
        emitData(dataFlow, selectedSubscriptionId, data, yearlyPriceData, isActionButtonEnabled)

        // The same backend model that the setDiscountsAndActiveSubscription callback received is
        // returned to the caller.
        accountSubsAndDiscountInfo
    }

    /**
     * Handles the main button press. Any exception, including the no-internet message and the
     * same-package warning, is returned as Result.failure for the caller to show.
     */
    suspend fun proceedButtonAction(
        billingManager: BillingManager,
        dataFlow: MutableStateFlow<PackagesAndPricesModel?>,
        formattedLastAgbDate: String,
        subscriptionMode: PackageSubscriptionMode,
        additionalInfoFlow: MutableStateFlow<Pair<PackageAdditionalInfoModel?, TextRes>>,
        onInitSubscriptionId: String,
        selectedSubscriptionId: String?,
        customAction: suspend () -> Boolean = { false },
    ): Result<Unit> = runCatching {
        // A customAction returning true fully replaces the standard handling, including the online
        // check.
        if (!customAction()) {
            // The online check runs before mode routing, so no mode can reach the info block or
            // the store while offline.
            if (networkStatusManager.isOnline().not()) throw getNoInternetConnectionMessageError()
            when (subscriptionMode) {
                PackageSubscriptionMode.NEW_SUBSCRIPTION -> proceedBuySubscription(dataFlow, billingManager, formattedLastAgbDate, additionalInfoFlow)
                PackageSubscriptionMode.CHANGE_SUBSCRIPTION -> {
                    proceedChangeSubscription(billingManager, dataFlow, onInitSubscriptionId, formattedLastAgbDate, additionalInfoFlow)
                }
                PackageSubscriptionMode.UPGRADE_SUBSCRIPTION -> {
                    // requireNotNull fails only the upgrade path when no selection was passed; the
                    // other modes read the selection from dataFlow instead.
                    proceedUpgradeSubscription(dataFlow, billingManager, onInitSubscriptionId, requireNotNull(selectedSubscriptionId), formattedLastAgbDate, additionalInfoFlow)
                }
            }
        }
        // Returns Unit explicitly, so the Result type stays Result<Unit> whichever branch ran.
        return@runCatching
    }

    /**
     * Gates the purchase behind the info block, then hands dataFlow, billing and this operator to
     * proceedBuySubscription.
     */
    private suspend fun proceedBuySubscription(
        dataFlow: MutableStateFlow<PackagesAndPricesModel?>,
        billingManager: BillingManager,
        formattedLastAgbDate: String,
        additionalInfoFlow: MutableStateFlow<Pair<PackageAdditionalInfoModel?, TextRes>>,
    ) {
        //check additional info block
        showAdditionalInfoBlock(dataFlow, formattedLastAgbDate, additionalInfoFlow) {
            //start the purchase flow
            proceedBuySubscription(dataFlow, billingManager, this@BasketPackagesOperator)
        }
    }

    /**
     * Requests a store subscription change from the initially selected package to the current
     * selection. When dataFlow is null the whole call does nothing.
     */
    private suspend fun proceedChangeSubscription(
        billingManager: BillingManager,
        dataFlow: MutableStateFlow<PackagesAndPricesModel?>,
        onInitSubscriptionId: String,
        formattedLastAgbDate: String,
        additionalInfoFlow: MutableStateFlow<Pair<PackageAdditionalInfoModel?, TextRes>>,
    ) {
        dataFlow.value?.let { data ->
            //get selected subscriptionId
            val selectedSubscriptionId = data.selectedSubscriptionId
            //in case if selected subscriptionId equals to the initially selected subscriptionId -> show warning toast for the user
            if (onInitSubscriptionId == selectedSubscriptionId) {
                // A one-package list means there is nothing else to switch to, so the user is
                // pointed to system settings; with more packages the user is asked to pick another
                // one first.
                val messageTitleAndSubtitle = if (data.packages.size == 1) {
                    TextRes.PackagesAndPricesToastOpenSystemSettingsTitle to TextRes.PackagesAndPricesToastOpenSystemSettingsSubtitle
                } else {
                    TextRes.PackagesAndPricesToastSelectPackageFirstTitle to TextRes.PackagesAndPricesToastSelectPackageFirstSubtitle
                }
                val messageDataBundle = MessageInfo(
                    title = messageTitleAndSubtitle.first,
                    subtitle = messageTitleAndSubtitle.second,
                    ico = ImageRes.IcoInfo,
                    type = MessageInfo.Type.DEFAULT
                )
                // The warning travels as an exception so proceedButtonAction returns it as a
                // failure and the caller can show it as a message.
                throw MessageInfoException(messageDataBundle)
            } else {
                //check additional info block
                showAdditionalInfoBlock(dataFlow, formattedLastAgbDate, additionalInfoFlow) {
                    //start the change subscription flow
                    billingManager.changeSubscription(
                        onInitSubscriptionId,
                        selectedSubscriptionId,
                        appSettingsManager.requireCurrentUserId()
                    )
                }
            }
        }
    }

    /**
     * Same info-block gate as the other paths; the upgrade itself is delegated to
     * ProceedUpgradeSubscriptionAction, which receives both ids and this operator.
     */
    private suspend fun proceedUpgradeSubscription(
        dataFlow: MutableStateFlow<PackagesAndPricesModel?>,
        billingManager: BillingManager,
        onInitSelectedSubscriptionId: String,
        selectedSubscriptionId: String,
        formattedLastAgbDate: String,
        additionalInfoFlow: MutableStateFlow<Pair<PackageAdditionalInfoModel?, TextRes>>,
    ) {
        //check additional info block
        showAdditionalInfoBlock(dataFlow, formattedLastAgbDate, additionalInfoFlow) {
            //start the upgrade subscription flow
            ProceedUpgradeSubscriptionAction(billingManager, onInitSelectedSubscriptionId, selectedSubscriptionId, this@BasketPackagesOperator)()
        }
    }

    /**
     * Two-press gate. While the info model is null, this press only publishes the info block and
     * returns; once it is non-null, onShown runs. Any later reset of the pair's first value
     * re-arms the gate.
     */
    private suspend fun showAdditionalInfoBlock(
        dataFlow: MutableStateFlow<PackagesAndPricesModel?>,
        formattedLastAgbDate: String,
        additionalInfoFlow: MutableStateFlow<Pair<PackageAdditionalInfoModel?, TextRes>>,
        onShown: suspend () -> Unit,
    ) = if (additionalInfoFlow.value.first == null) {
        // update replaces the pair whole, so the button text becomes the selected package's
        // actionButtonText along with the info block.
        additionalInfoFlow.update { getAdditionalInfoData(dataFlow, formattedLastAgbDate) }
    } else {
        onShown()
    }

    /**
     * The no-internet error has no title, only a subtitle, and uses the ERROR type rather than the
     * DEFAULT type of the change warning.
     */
    private fun getNoInternetConnectionMessageError(): MessageInfoException {
        return MessageInfoException(
            MessageInfo(
                title = null,
                subtitle = TextRes.CommonMsgNoInternetConnectionSubtitle,
                ico = ImageRes.IcoInfo,
                type = MessageInfo.Type.ERROR
            )
        )
    }

    private fun getAdditionalInfoData(
        dataFlow: MutableStateFlow<PackagesAndPricesModel?>,
        formattedLastAgbDate: String,
    ): Pair<PackageAdditionalInfoModel, TextRes> {
        // Fails with IllegalStateException when there is no state, no package matches the
        // selection, or that package's button text is null. This happens inside runCatching, so
        // proceedButtonAction returns it as a failure.
        val actionButtonTextRes =
            dataFlow.value?.let { value ->
                value.packages.firstOrNull { it.subscriptionId == value.selectedSubscriptionId }?.actionButtonText
            } ?: throw IllegalStateException()


        // These ids are attached to the second and fifth footer parts below so a tap on them can
        // be resolved by getOnboardingAGBDataBundle.
        val generalTermsActionId = agbDataManager.generalTermsActionId
        val dataProtectionDeclarationId = agbDataManager.dataProtectionDeclarationActionId
        // Footer items with a null action id are plain text; only the two legal links carry ids.
        // The AGB date part embeds formattedLastAgbDate, which loadPackagesData produced through
        // setFormattedLastAgbDate.
        val additionalInfoData = PackageAdditionalInfoModel(
            title = TextRes.PackagesAndPricesListAdditionalInfoLabelTitle,
            itemPrefix = TextRes.PackagesAndPricesListAdditionalInfoItemPrefix,
            items = listOf(
                TextRes.PackagesAndPricesListAdditionalInfoItemFirstLine,
                TextRes.PackagesAndPricesListAdditionalInfoItemSecondLine,
                TextRes.PackagesAndPricesListAdditionalInfoItemThirdLine,
                TextRes.PackagesAndPricesListAdditionalInfoItemFourthLine,
                TextRes.PackagesAndPricesListAdditionalInfoItemFifthLine
            ),
            footerItems = listOf(
                TextRes.PackagesAndPricesLabelAdditionalInfoFooterPartOne to null,
                TextRes.PackagesAndPricesLabelAdditionalInfoFooterPartTwo to generalTermsActionId,
                TextRes.PackagesAndPricesLabelAdditionalInfoFooterPartWithAgbDate(formattedLastAgbDate) to null,
                TextRes.PackagesAndPricesLabelAdditionalInfoFooterPartThree to null,
                TextRes.PackagesAndPricesLabelAdditionalInfoFooterPartFour to dataProtectionDeclarationId
            ).map { (text, actionId) -> PackageAdditionalInfoModel.FooterItemModel(text, actionId) }
        )

        return additionalInfoData to actionButtonTextRes
    }

    /**
     * The two old-and-new platinum ids share one title. With a bookTitle, gold, platinum and
     * diamond use a subtitle built from it; silver's subtitle never does. Any id outside these
     * five throws, which aborts loadPackagesData.
     */
    private fun retrieveTitleAndSubtitleForSubscription(
        subscriptionId: String,
        bookTitle: String?
    ): Pair<TextRes, TextRes> = when (subscriptionId) {
        sharedPackagesProvider.silverPackageId -> {
            TextRes.PackagesAndPricesListPackagesItemSilverNameTitle to TextRes.PackagesAndPricesListPackagesItemSilverDescriptionSubtitle
        }
        sharedPackagesProvider.goldPackageId -> {
            TextRes.PackagesAndPricesListPackagesItemGoldNameTitle to
                    (bookTitle?.let { TextRes.BasketSummaryListPackagesItemGoldDescriptionSubtitle(it) }
                        ?: TextRes.PackagesAndPricesListPackagesItemGoldDescriptionSubtitle)
        }
        sharedPackagesProvider.platinumOldPackageId,
        sharedPackagesProvider.platinumNewPackageId -> {
            TextRes.PackagesAndPricesListPackagesItemPlatinumNameTitle to
                    (bookTitle?.let { TextRes.BasketSummaryListPackagesItemPlatinumDescriptionSubtitle(it) }
                        ?: TextRes.PackagesAndPricesListPackagesItemPlatinumDescriptionSubtitle)
        }
        sharedPackagesProvider.diamondPackageId -> {
            TextRes.PackagesAndPricesListPackagesItemDiamondNameTitle to
                    (bookTitle?.let { TextRes.BasketSummaryListPackagesItemDiamondDescriptionSubtitle(it) }
                        ?: TextRes.PackagesAndPricesListPackagesItemDiamondDescriptionSubtitle)
        }
        else -> throw IllegalStateException("subscriptionId: $subscriptionId not found")
    }

    /**
     * Prunes the store result map in place, so the caller's products map changes. Removing an id
     * that is not present is harmless.
     */
    private fun removeUnavailablePackages(
        inAppId: String?,
        preselectedSubscriptionId: String?,
        activeSubscription: PurchaseInfo.Subscription?,
        subscriptions: MutableMap<String, PurchaseInfo.Subscription>,
        forContentPurchase: Boolean,
        accountSubsAndDiscountInfo: PackageUpgradeModel,
    ) {
        //keep only the preselected and the active packages
        if (preselectedSubscriptionId != null && sharedPackagesProvider.allPackages.contains(preselectedSubscriptionId)) {
            // A known preselected id narrows the map to that id plus the active subscription, if
            // any. Example: preselected diamond with active gold keeps just those two.
            sharedPackagesProvider.allPackages.forEach { subscriptionId ->
                if (subscriptionId != preselectedSubscriptionId && activeSubscription?.subscriptionId != subscriptionId) {
                    subscriptions.remove(subscriptionId)
                }
            }
        } else if (preselectedSubscriptionId != null && inAppId != preselectedSubscriptionId) {
            // An unknown preselected id fails loading with a message naming it, unless it equals
            // inAppId, in which case it falls through to the default pruning.
            val messageInfo = MessageInfo(
                title = null,
                subtitle = TextRes.PackagesAndPricesToastPassedSubscriptionIdNoExistsSubtitle(preselectedSubscriptionId),
                ico = ImageRes.IcoInfo,
                type = MessageInfo.Type.ERROR
            )
            throw MessageInfoException(messageInfo)
        } else {
            // With nothing active, new customers never see the silver or old platinum options.
            if (activeSubscription == null) {
                //remove deprecated Silver and Platinum (OLD) options
                subscriptions.remove(sharedPackagesProvider.silverPackageId)
                subscriptions.remove(sharedPackagesProvider.platinumOldPackageId)
                //remove subscriptions without discount in case of upgrade by bought content
                if (forContentPurchase && accountSubsAndDiscountInfo.isUpgradeByBoughtContentAvailable) {
                    // For content purchases with the backend flag set, only packages that have a
                    // backend discount entry remain. Example: discounts hold only diamond, so
                    // every other id is removed.
                    sharedPackagesProvider.allPackages.forEach { subscriptionId ->
                        if (accountSubsAndDiscountInfo.discounts[subscriptionId] == null) {
                            subscriptions.remove(subscriptionId)
                        }
                    }
                }
            } else {
                // Each case keeps the active package plus allowed targets. Example: active gold
                // removes silver and old platinum, leaving gold, new platinum and diamond if the
                // store returned them. An active id matching no case removes nothing.
                when (activeSubscription.subscriptionId) {
                    sharedPackagesProvider.silverPackageId -> {
                        //remove old Platinum package
                        subscriptions.remove(sharedPackagesProvider.platinumOldPackageId)
                    }
                    sharedPackagesProvider.goldPackageId -> {
                        //remove platinum & silver packages
                        subscriptions.remove(sharedPackagesProvider.silverPackageId)
                        subscriptions.remove(sharedPackagesProvider.platinumOldPackageId)
                    }
                    sharedPackagesProvider.platinumOldPackageId -> {
                        //remove silver, gold and new Platinum subscriptions
                        subscriptions.remove(sharedPackagesProvider.silverPackageId)
                        subscriptions.remove(sharedPackagesProvider.goldPackageId)
                        subscriptions.remove(sharedPackagesProvider.platinumNewPackageId)
                    }
                    sharedPackagesProvider.platinumNewPackageId -> {
                        //remove silver, gold and old Platinum packages
                        subscriptions.remove(sharedPackagesProvider.silverPackageId)
                        subscriptions.remove(sharedPackagesProvider.goldPackageId)
                        subscriptions.remove(sharedPackagesProvider.platinumOldPackageId)
                    }
                    sharedPackagesProvider.diamondPackageId -> {
                        //remove unneeded packages
                        subscriptions.remove(sharedPackagesProvider.silverPackageId)
                        subscriptions.remove(sharedPackagesProvider.goldPackageId)
                        subscriptions.remove(sharedPackagesProvider.platinumOldPackageId)
                        subscriptions.remove(sharedPackagesProvider.platinumNewPackageId)
                    }
                }
            }
        }
    }

    /**
     * A null activeSubscription always gives NEW_SUBSCRIPTION. An active one gives
     * UPGRADE_SUBSCRIPTION only when both flags are true, otherwise CHANGE_SUBSCRIPTION.
     */
    private fun retrieveSubscriptionMode(
        activeSubscription: PurchaseInfo.Subscription?,
        isHidePackages: Boolean,
        isUpgradeOnBasketEnabled: Boolean
    ) = when (activeSubscription) {
        null -> PackageSubscriptionMode.NEW_SUBSCRIPTION
        else -> {
            if (isHidePackages && isUpgradeOnBasketEnabled) {
                PackageSubscriptionMode.UPGRADE_SUBSCRIPTION
            } else {
                PackageSubscriptionMode.CHANGE_SUBSCRIPTION
            }
        }
    }

    /**
     * A suspending remote call; its failure propagates out of loadPackagesData before any callback
     * or emission runs.
     */
    private suspend fun getAccountSubsAndDiscountInfo(
        forContentPurchase: Boolean,
    ): PackageUpgradeModel {
        return packageUpgradeModelMapper.toModel(
            goldPackageId = sharedPackagesProvider.goldPackageId,
            platinumOldPackageId = sharedPackagesProvider.platinumOldPackageId,
            platinumNewPackageId = sharedPackagesProvider.platinumNewPackageId,
            diamondPackageId = sharedPackagesProvider.diamondPackageId,
            dto = packagesUpgradeRemoteDataManager.getSubscriptionsStatusAndUpgradeDiscount(forContentPurchase)
        )
    }

    /**
     * Returns null when the selection is missing from the list or is the active package, so no
     * yearly price block is shown in those cases.
     */
    private fun formYearlyPriceData(
        selectedSubscriptionId: String,
        packages: List<PackageModel>
    ): PackageYearlyPriceModel? {
        return packages.firstOrNull { it.subscriptionId == selectedSubscriptionId }
            ?.takeIf { !it.isActive }
            ?.let {
                PackageYearlyPriceModel(
                    title = formYearlyPriceTitleData(it),
                    previousPrice = it.formattedPreviousYearlyPrice,
                    actualPrice = it.formattedActualYearlyPrice,
                    isIntroductoryOffer = it.isIntroductoryOffer
                )
            }
    }

    /**
     * Checks run in order, so an introductory offer wins even when a previous price is also set; a
     * previous price alone selects the upgrade-from-content title.
     */
    private fun formYearlyPriceTitleData(subscriptionInfo: PackageModel): TextRes = when {
        subscriptionInfo.isIntroductoryOffer -> TextRes.PackagesAndPricesLabelYearlyPriceBlockIntroductoryTitle
        subscriptionInfo.formattedPreviousYearlyPrice != null -> TextRes.PackagesAndPricesLabelYearlyPriceBlockUpgradeFromContentTitle
        else -> TextRes.PackagesAndPricesLabelYearlyPriceBlockNormalTitle
    }

    /**
     * On a MutableStateFlow, emit sets the value and never suspends. A value equal to the current
     * one does not notify collectors again.
     */
    private suspend fun emitData(
        dataFlow: MutableStateFlow<PackagesAndPricesModel?>,
        selectedSubscriptionId: String,
        data: List<PackageModel>,
        yearlyPriceData: PackageYearlyPriceModel?,
        actionButtonEnabled: Boolean
    ) {
        dataFlow.emit(
            PackagesAndPricesModel(
                selectedSubscriptionId = selectedSubscriptionId,
                packages = data,
                yearlyPriceData = yearlyPriceData,
                actionButtonEnabled = actionButtonEnabled
            )
        )
    }

    /**
     * Reset to the default dialog state, which may change depending on the SubscriptionMode.
     */
    private suspend fun resetToDefaultAdditionalInfoData(
        customActionButtonText: TextRes? = null,
        additionalInfoFlow: MutableStateFlow<Pair<PackageAdditionalInfoModel?, TextRes>>,
        subscriptionMode: PackageSubscriptionMode
    ) {
        // The pair's first value becomes null, which re-arms the info-block gate in
        // showAdditionalInfoBlock. A caller-supplied text wins over the mode default.
        additionalInfoFlow.emit(
            null to (customActionButtonText ?: formActionButtonTextAndEnabledState(subscriptionMode))
        )
    }

    /**
     * Only NEW_SUBSCRIPTION gets the unlock text; both change and upgrade modes share the upgrade
     * text.
     */
    private fun formActionButtonTextAndEnabledState(subscriptionMode: PackageSubscriptionMode): TextRes {
        return when (subscriptionMode) {
            PackageSubscriptionMode.NEW_SUBSCRIPTION -> TextRes.PackagesAndPricesButtonUnlockNow
            else -> TextRes.PackagesAndPricesButtonUpgradeNow
        }
    }

    /**
     * Starts purchase collection as a new coroutine in the caller's scope, so its lifetime follows
     * that scope rather than the returned flow.
     */
    private fun collectPurchasesFlow(
        dataFlow: MutableStateFlow<PackagesAndPricesModel?>,
        scope: CoroutineScope,
        billingManager: BillingManager,
        purchaseDataBundleFlow: MutableSharedFlow<DataBundle>,
        inAppId: String?,
    ) {
        scope.launch {
            // One PurchasesCollector handles every billing update; only PURCHASED ones are uploaded.
            collectPurchasesFlow(billingManager, purchaseDataBundleFlow, dataFlow, this@BasketPackagesOperator, inAppId)
        }
    }

    /**
     * Reports a purchase to the backend and publishes the result on purchaseDataBundleFlow. The
     * analytics event is sent before the upload, whatever the outcome.
     */
    internal suspend fun uploadPurchase(
        purchaseDataBundleFlow: MutableSharedFlow<DataBundle>,
        productIds: List<String>,
        params: Map<String, Any?>,
        inAppId: String?,
    ): Result<Unit> {
        analyticsManager.sendEvent(adjustEventProvider.getInAppPurchaseEvent())

        // Built outside runCatching, so an exception from requireCurrentUserId or the factory
        // propagates instead of being returned as a failure.
        val uploadRequest = purchaseUploadRequestFactory.generateSubscriptionPurchaseUploadRequest(
            productIds = productIds,
            params = params,
            userDnsId = appSettingsManager.requireCurrentUserId(),
            bundleContentId = inAppId
        )
        return runCatching {
            purchaseRemoteDataManager.uploadCombinedPurchase(uploadRequest)
            // The first product id counts as an upgraded subscription only if it differs from
            // inAppId. Example: productIds [A] with inAppId B gives A; productIds [B] gives null.
            val upgradedSubscriptionId = productIds.firstOrNull()?.takeIf { it != inAppId }
            purchaseDataBundleFlow.emit(
                PurchaseResultDataBundle(
                    inAppId = inAppId,
                    subscriptionId = upgradedSubscriptionId,
                    message = getPurchaseFinishedMessageInfoDataBundle()
                )
            )
        }.onFailure { cause ->
            //NonCancellable: the failure is still handled when the collecting coroutine has been cancelled
            withContext(NonCancellable) {
                // onFailure still returns the original failure, so callers see the upload error
                // even after this action has run.
                UploadPurchaseErrorAction(this@BasketPackagesOperator, productIds, uploadRequest, cause, purchaseDataBundleFlow)
                    .invoke(this)
            }
        }
    }

    /**
     * Success message with no title; it is built fresh for each emitted result.
     */
    private fun getPurchaseFinishedMessageInfoDataBundle() = MessageInfo(
        title = null,
        subtitle = TextRes.PurchaseMsgUploadPurchaseSuccessful,
        ico = ImageRes.IcoInfo,
        type = MessageInfo.Type.SUCCESS
    )

    /**
     * Returns the given flow unchanged; no operator is applied.
     */
    fun getAdditionInformationFlow(
        additionalInfoFlow: Flow<Pair<PackageAdditionalInfoModel?, TextRes>>,
    ): Flow<Pair<PackageAdditionalInfoModel?, TextRes>> = additionalInfoFlow

    /**
     * Returns the given flow unchanged, so collectors see exactly what uploadPurchase and the
     * failure action emit.
     */
    fun getPurchaseStatusFlow(
        purchaseDataBundleFlow: Flow<DataBundle>,
    ): Flow<DataBundle> = purchaseDataBundleFlow

}
