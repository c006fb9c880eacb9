/*
 * Runs as a suspend action after a purchase upload fails. It first stores the purchase request
 * locally under the first product id and the current user, stamped with the current time, and then
 * emits the mapped error to purchaseDataBundleFlow. productIds must not be empty, because first()
 * throws on an empty list.
 */
package de.obviza.shared.data.repository.basket.operator

import de.obviza.shared.data.net.user.dto.request.purchase.PurchaseUploadRequest
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.ErrorDataBundle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow

internal class UploadPurchaseErrorAction(
    private val operator: BasketPackagesOperator,
    private val productIds: List<String>,
    private val purchaseDto: PurchaseUploadRequest,
    private val error: Throwable,
    private val purchaseDataBundleFlow: MutableSharedFlow<DataBundle>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        operator.purchaseDataManager.savePurchase(
            inAppId = productIds.first(),
            data = purchaseDto,
            ownerId = operator.appSettingsManager.requireCurrentUserId(),
            modifiedOn = operator.dateTimeManager.currentTimeInMillis()
        )
        // mapError returns a Result, and only its failure is used, so a success from the mapper
        // emits nothing while the purchase stays saved.
        val mappedError = operator.purchaseUploadExceptionMapper.mapError<Unit>(error).exceptionOrNull()
        if (mappedError != null) purchaseDataBundleFlow.emit(ErrorDataBundle(mappedError))
    }
}
