/*
 * Sends every purchase update from the billing manager to a PurchasesCollector bound to the shared
 * flows, the operator and the in-app id.
 */
package de.obviza.shared.data.repository.basket.operator

import de.obviza.shared.billing.domain.manager.BillingManager
import de.obviza.shared.domain.model.basket.PackagesAndPricesModel
import de.obviza.shared.domain.model.common.bundle.DataBundle

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Suspends while collecting, so it returns only when the update flow completes or the caller is
 * cancelled.
 */
suspend fun collectPurchasesFlow(
    billingManager: BillingManager,
    purchaseDataBundleFlow: MutableSharedFlow<DataBundle>,
    dataFlow: MutableStateFlow<PackagesAndPricesModel?>,
    operator: BasketPackagesOperator,
    inAppId: String?,
) = billingManager.getPurchaseInfoUpdateFlow().collect(PurchasesCollector(purchaseDataBundleFlow, dataFlow, operator, inAppId))
