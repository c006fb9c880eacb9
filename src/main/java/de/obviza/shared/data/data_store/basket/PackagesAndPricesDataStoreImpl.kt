/*
 * Backs the packages-and-prices screen by keeping its shared state and passing it to
 * `BasketPackagesOperator`, which does the loading, selection, purchase and flow building. Mutable
 * fields are handed to the operator as lambdas that read or write them, so their values follow
 * whatever the operator reports during `loadPackagesData`. That load has to run first, because it
 * supplies the initially selected subscription id; the checked getter throws while the id is
 * empty. After loading, the account's existing subscription state is turned into a warning dialog
 * bundle or null. An active billing subscription on another user account disables the packages and
 * the action button, and makes selection and proceeding fail with a `MessageInfoException`.
 */
package de.obviza.shared.data.data_store.basket

import de.obviza.shared.billing.domain.manager.BillingManager
import de.obviza.shared.billing.domain.model.PurchaseInfo
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.repository.basket.operator.BasketPackagesOperator
import de.obviza.shared.domain.data_store.basket.PackagesAndPricesDataStore
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.basket.PackageAdditionalInfoModel
import de.obviza.shared.domain.model.basket.PackageSubscriptionMode
import de.obviza.shared.domain.model.basket.PackageUpgradeModel
import de.obviza.shared.domain.model.basket.PackagesAndPricesModel
import de.obviza.shared.domain.model.basket.bundle.PackageBasketPlusFeaturesComponentDataBundle
import de.obviza.shared.domain.model.basket.bundle.PackageSubscriptionComponentDataBundle
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingAGBDataBundle
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class PackagesAndPricesDataStoreImpl(
    private val billingManager: BillingManager,
    private val basketPackagesOperator: BasketPackagesOperator,
    dispatcherProvider: DispatcherProvider,
) : PackagesAndPricesDataStore {
    /**
     * Stays null until the operator fills it; while null, `selectSubscription` finds no package
     * and fails.
     */
    private val dataFlow = MutableStateFlow<PackagesAndPricesModel?>(null)

    /**
     * Starts as null info with `TextRes.empty` and is passed by reference to the operator in load,
     * select and proceed, so all three work on the same flow.
     */
    private val additionalInfoFlow = MutableStateFlow<Pair<PackageAdditionalInfoModel?, TextRes>>(Pair(null, TextRes.empty))

    /**
     * Starts as `NEW_SUBSCRIPTION`; the operator may replace it through `setSubscriptionMode`
     * during load, and its current value drives the action-button rule, `selectSubscription` and
     * `proceedButtonAction`.
     */
    private var subscriptionMode = PackageSubscriptionMode.NEW_SUBSCRIPTION

    /**
     * Created with the defaults (no replay, no extra buffer), so a value emitted while nothing
     * collects is not kept for later collectors.
     */
    private val purchaseDataBundleFlow: MutableSharedFlow<DataBundle> = MutableSharedFlow()

    /**
     * A `SupervisorJob`, so one failing child coroutine in `scope` does not cancel its siblings;
     * the job is also given to the operator together with the scope.
     */
    private val parentJob = SupervisorJob()
    /**
     * Work launched by the operator in this scope runs on the provider's io dispatcher.
     */
    private val scope = CoroutineScope(parentJob + dispatcherProvider.io)

    /**
     * Holds "-" until the operator calls `setFormattedLastAgbDate`; proceed passes whatever value
     * it holds at that moment.
     */
    private var formattedLastAgbDate: String = "-"
    /**
     * Empty means not yet set; the checked getter below turns reading it in that state into an
     * exception.
     */
    private var onInitSelectedSubscriptionId: String = emptyString()
    /**
     * Set through `setDiscountsAndActiveSubscription` during load; while still null, proceed's
     * custom check is skipped.
     */
    private var accountSubsAndDiscountInfo: PackageUpgradeModel? = null

    private val onInitSelectedSubscriptionIdSafe: String
        /**
         * [onInitSelectedSubscriptionId] is the id of the subscription package selected on init.
         * It is compared to the selected option when the subscription is changed.
         * */
        get() = if (onInitSelectedSubscriptionId.isNotEmpty()) {
            onInitSelectedSubscriptionId
        } else {
            // Reached when `loadPackagesData` has not yet supplied an id, or when the operator
            // supplied an empty one.
            throw IllegalStateException("Initialize 'onInitSelectedSubscriptionId' before usage")
        }

    /**
     * Each call asks the operator for a flow built over the same `dataFlow`, `scope` and purchase
     * flow, so every returned flow shares this instance's state.
     */
    override fun getPackagesDataFlow(): Flow<PackagesAndPricesModel> {
        return basketPackagesOperator.getPackagesDataFlow(
            dataFlow = dataFlow,
            billingManager = billingManager,
            scope = scope,
            parentJob = parentJob,
            purchaseDataBundleFlow = purchaseDataBundleFlow
        )
    }

    /**
     * Wraps the whole load in `runCatching`, so operator errors and the getter's
     * `IllegalStateException` come back as `Result.failure` instead of being thrown.
     */
    override suspend fun loadPackagesData(
        preselectedSubscriptionId: String?,
        accentColor: Int,
    ): Result<PackageSubscriptionComponentDataBundle?> {
        return runCatching {
            // This local shadows the field of the same name; the field is written only by the
            // callback below, while the existing-subscription check uses this returned value.
            val accountSubsAndDiscountInfo: PackageUpgradeModel = basketPackagesOperator.loadPackagesData(
                billingManager = billingManager,
                dataFlow = dataFlow,
                additionalInfoFlow = additionalInfoFlow,
                preselectedSubscriptionId = preselectedSubscriptionId,
                accentColor = accentColor,
                setOnInitSelectedSubscriptionId = { newId -> onInitSelectedSubscriptionId = newId },
                setDiscountsAndActiveSubscription = { discounts, activeSubscription ->
                    this.accountSubsAndDiscountInfo = discounts
                    this.activeSubscription = activeSubscription
                },
                getSubscriptionMode = { subscriptionMode },
                setSubscriptionMode = { newMode -> subscriptionMode = newMode },
                setFormattedLastAgbDate = { lastAgbDate -> formattedLastAgbDate = lastAgbDate },
                getEnabledPackagesState = { discounts, _ ->
                    !hasActiveBillingSubscriptionOnAnotherUserAccount(discounts)
                },
                getActionButtonEnabled = { selectedSubscriptionId, _, discounts ->
                    !hasActiveBillingSubscriptionOnAnotherUserAccount(discounts) && when (subscriptionMode) {
                        // In change mode the button is enabled only for a package that differs
                        // from the initial one; for example, with initial id "a", selecting "a"
                        // gives false and selecting "b" gives true.
                        PackageSubscriptionMode.CHANGE_SUBSCRIPTION -> {
                            onInitSelectedSubscriptionIdSafe != selectedSubscriptionId
                        }
                        // A new subscription allows any selection, as long as the other-account
                        // check above passed.
                        PackageSubscriptionMode.NEW_SUBSCRIPTION -> {
                            true
                        }
                        else -> false
                    }
                },
            )

            // Check existing subscription data
            getExistingSubscriptionData(accountSubsAndDiscountInfo = accountSubsAndDiscountInfo)
        }
    }

    /**
     * Direct pass-through to the operator; no state of this class is involved.
     */
    override suspend fun getFeaturesListInfoComponentDataBundle(): Result<PackageBasketPlusFeaturesComponentDataBundle> {
        return basketPackagesOperator.getPlusFeaturesComponentDataBundle()
    }

    /**
     * Allows the change only for a package that is present in the current `dataFlow` snapshot and
     * marked enabled.
     */
    override suspend fun selectSubscription(
        activeSubscriptionId: String?,
        newSubscriptionId: String,
    ): Result<Unit> {
        // If several packages share the id, the first one wins; a null model or no match gives
        // null.
        val newSubscriptionData = dataFlow.value?.packages?.firstOrNull { package1 ->
            package1.subscriptionId == newSubscriptionId
        }

        // A missing package and a disabled package both produce the same other-billing-account
        // message.
        return if (newSubscriptionData != null && newSubscriptionData.enabled) {
            // new sub found and its ok to proceed to basket with it
            basketPackagesOperator.selectSubscription(
                dataFlow = dataFlow,
                additionalInfoFlow = additionalInfoFlow,
                subscriptionMode = subscriptionMode,
                activeSubscriptionId = activeSubscriptionId,
                newSubscriptionId = newSubscriptionId
            )
        } else {
            // return failure result with error message
            Result.failure(getBillingSubscriptionForAnotherUserMessageInfoError())
        }
    }

    /**
     * The operator builds the flow from the same `additionalInfoFlow` that load, select and
     * proceed update.
     */
    override fun getAdditionInformationFlow(): Flow<Pair<PackageAdditionalInfoModel?, TextRes>> {
        return basketPackagesOperator.getAdditionInformationFlow(additionalInfoFlow = additionalInfoFlow)
    }

    /**
     * Direct pass-through to the operator using the given action id.
     */
    override suspend fun getOnboardingAGBDataBundle(
        actionId: String,
    ): Result<OnboardingAGBDataBundle> {
        return basketPackagesOperator.getOnboardingAGBDataBundle(actionId)
    }

    /**
     * Arguments are evaluated at call time: the current AGB date and mode are passed as values,
     * and the checked getter is read eagerly, so calling this before load throws directly instead
     * of returning a failure.
     */
    override suspend fun proceedButtonAction(
        selectedSubscriptionId: String?,
    ): Result<Unit> = basketPackagesOperator.proceedButtonAction(
        billingManager = billingManager,
        dataFlow = dataFlow,
        formattedLastAgbDate = formattedLastAgbDate,
        subscriptionMode = subscriptionMode,
        additionalInfoFlow = additionalInfoFlow,
        onInitSubscriptionId = onInitSelectedSubscriptionIdSafe,
        selectedSubscriptionId = selectedSubscriptionId,
        customAction = {
            accountSubsAndDiscountInfo?.let { subscriptionData ->
                if (hasActiveBillingSubscriptionOnAnotherUserAccount(subscriptionData)) {
                    // Thrown from inside the operator's custom action, so it surfaces as whatever
                    // the operator does with exceptions from `customAction`.
                    throw getBillingSubscriptionForAnotherUserMessageInfoError()
                }
            }
            false
        }
    )

    /**
     * Exposes the same shared purchase flow that `getPackagesDataFlow` hands to the operator.
     */
    override fun getPurchaseStatusFlow(): Flow<DataBundle> {
        return basketPackagesOperator.getPurchaseStatusFlow(purchaseDataBundleFlow = purchaseDataBundleFlow)
    }

    /**
     * @return [PackageSubscriptionComponentDataBundle] if subscription data associated with another platform, another native subscription or another user account was found
     *
     * @return null otherwise
     * */
    private suspend fun getExistingSubscriptionData(
        accountSubsAndDiscountInfo: PackageUpgradeModel,
    ) = suspendCancellableCoroutine<PackageSubscriptionComponentDataBundle?> { continuation ->
        val activeOnAnotherAccount = hasActiveBillingSubscriptionOnAnotherUserAccount(
            accountSubscriptionModel = accountSubsAndDiscountInfo
        )

        // Branch order matters. The other-account branch and the native branch both need the
        // initial id to be absent from `activeDnsSubscriptionInAppIds`, but only the first also
        // needs `activeSubscription`. So a native account without that id and with no local
        // purchase falls into the third branch. A native account whose ids contain the initial id
        // gets null.
        when {
            // check active dns billing subscription on another account
            activeOnAnotherAccount -> {
                // Each branch resumes exactly once and synchronously, so the coroutine never
                // actually suspends here.
                continuation.resume(
                    PackageSubscriptionComponentDataBundle(
                        title = TextRes.PackagesAndPricesDialogSubscriptionExistsWarningTitle,
                        subTitle = TextRes.PackagesAndPricesDialogSubscriptionExistsWarningLabelOtherBillingAccountSubtitle,
                        actionButtonText = TextRes.PackagesAndPricesDialogSubscriptionExistsWarningButtonUnderstood,
                    )
                )
            }

            // check active subscription other than native
            accountSubsAndDiscountInfo.subscriptionPlatform == PackageUpgradeModel.SubscriptionPlatform.OTHER -> {
                // if the user has subscription other than DNS App we display the "active subscription on different plattform" dialog.
                continuation.resume(
                    PackageSubscriptionComponentDataBundle(
                        title = TextRes.PackagesAndPricesDialogSubscriptionExistsWarningTitle,
                        subTitle = TextRes.PackagesAndPricesDialogSubscriptionExistsWarningLabelOtherPlatformSubtitle,
                        actionButtonText = TextRes.PackagesAndPricesDialogSubscriptionExistsWarningButtonUnderstood,
                    )
                )
            }

            // check active subscription native
            accountSubsAndDiscountInfo.subscriptionPlatform == PackageUpgradeModel.SubscriptionPlatform.NATIVE &&
                    !accountSubsAndDiscountInfo.activeDnsSubscriptionInAppIds.contains(onInitSelectedSubscriptionIdSafe) -> {
                // if the user has another DNS App subscription we display the "active subscription on different plattform" dialog.
                continuation.resume(
                    PackageSubscriptionComponentDataBundle(
                        title = TextRes.PackagesAndPricesDialogSubscriptionExistsWarningTitle,
                        subTitle = TextRes.PackagesAndPricesDialogSubscriptionExistsWarningLabelNativePlatformSubtitle,
                        actionButtonText = TextRes.PackagesAndPricesDialogSubscriptionExistsWarningButtonUnderstood,
                    )
                )
            }

            // no subscription found
            else -> continuation.resume(null)
        }
    }

    /**
     * @return true if was active dns purchase on another user account
     * @return false otherwise
     * */
    private fun hasActiveBillingSubscriptionOnAnotherUserAccount(
        accountSubscriptionModel: PackageUpgradeModel,
    ) = !accountSubscriptionModel.activeDnsSubscriptionInAppIds.contains(
        onInitSelectedSubscriptionIdSafe
    ) && activeSubscription != null

    /**
     * A new exception is built on each call; it is shared by `selectSubscription`'s failure path
     * and proceed's custom action.
     */
    private fun getBillingSubscriptionForAnotherUserMessageInfoError(): MessageInfoException {
        return MessageInfoException(
            MessageInfo(
                title = null,
                subtitle = TextRes.PackagesAndPricesToastActiveSubscriptionDetectedForThisBillingAccount,
                ico = ImageRes.IcoInfo,
                type = MessageInfo.Type.DEFAULT
            ),
        )
    }

    /**
     * Set only by the load callback; while it is null,
     * `hasActiveBillingSubscriptionOnAnotherUserAccount` always returns false, whatever ids the
     * account model lists.
     */
    private var activeSubscription: PurchaseInfo.Subscription? = null
}
