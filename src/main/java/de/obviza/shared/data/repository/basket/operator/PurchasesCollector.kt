/*
 * Turns each purchase status update from billing into bundles on the shared purchase flow. A
 * purchased update first shows a blocking processing indicator. It then uploads the purchase
 * through the operator, with the update's params plus the selected package's offer id. An
 * unspecified status, and any error other than a user cancellation, becomes an error bundle.
 * Pending updates produce nothing.
 */
package de.obviza.shared.data.repository.basket.operator

import de.obviza.shared.billing.domain.exception.BillingResultFailedException
import de.obviza.shared.billing.domain.exception.BillingUserCanceledException
import de.obviza.shared.billing.domain.model.PurchaseInfo
import de.obviza.shared.domain.model.basket.PackagesAndPricesModel
import de.obviza.shared.domain.model.common.bundle.BlockingLoadingComponentBundle
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.ErrorDataBundle
import de.obviza.shared.domain.res.TextRes

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

class PurchasesCollector(
    private val purchaseDataBundleFlow: MutableSharedFlow<DataBundle>,
    private val dataFlow: MutableStateFlow<PackagesAndPricesModel?>,
    private val operator: BasketPackagesOperator,
    private val inAppId: String?,
) : FlowCollector<PurchaseInfo.Update> {

    override suspend fun emit(value: PurchaseInfo.Update) {
        when (value.purchaseStatus) {
            PurchaseInfo.PurchaseStatus.PURCHASED -> {
                purchaseDataBundleFlow.emit(
                    BlockingLoadingComponentBundle(
                        TextRes.PackagesAndPricesDialogLabelProcessingText,
                    )
                )

                // The state is read twice here. If there is no state or no package matches,
                // offerId stays null and is not added to the params.
                val selectedSubscriptionId = dataFlow.value?.selectedSubscriptionId
                val selectedSubscription = dataFlow.value?.packages
                    ?.firstOrNull { it.subscriptionId == selectedSubscriptionId }
                val offerId = selectedSubscription?.offerId
                val products = value.products
                // The update's params are copied first, so the offerId of the selected package
                // replaces any offerId already in them.
                val params = buildMap {
                    putAll(value.params)
                    if (offerId != null) {
                        put("offerId", offerId)
                    }
                }
                operator.uploadPurchase(purchaseDataBundleFlow, products, params, inAppId)
            }
            // This status carries no cause, so a generic billing failure is reported instead.
            PurchaseInfo.PurchaseStatus.UNSPECIFIED -> {
                purchaseDataBundleFlow.emit(ErrorDataBundle(BillingResultFailedException()))
            }
            PurchaseInfo.PurchaseStatus.ERROR -> {
                // A missing error entry, or one that is not a Throwable, emits nothing, the same
                // as a cancellation.
                val error = value.params["error"] as? Throwable

                // A purchase cancelled by the user is not reported as an error
                if (error != null && error !is BillingUserCanceledException) {
                    purchaseDataBundleFlow.emit(ErrorDataBundle(error))
                }
            }
            PurchaseInfo.PurchaseStatus.PENDING -> {
                // Pending purchases are ignored
            }
        }
    }
}
