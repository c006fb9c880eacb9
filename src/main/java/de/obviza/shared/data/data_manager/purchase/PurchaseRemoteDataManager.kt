/*
 * Forwards purchase calls to UserApi. Each method wraps its arguments in a request object where
 * needed, awaits the suspend call and returns the payload taken out by content(). The class keeps
 * no state beyond the injected UserApi, so its methods can be called in any order.
 */
package de.obviza.shared.data.data_manager.purchase

import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.data.net.user.dto.request.UserContentWishRequest
import de.obviza.shared.data.net.user.dto.request.purchase.PurchasePromoDarwinOfferSignRequest
import de.obviza.shared.data.net.user.dto.request.purchase.PurchaseTrialRequest
import de.obviza.shared.data.net.user.dto.request.purchase.PurchaseUploadRequest
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutRequest
import de.obviza.shared.data.net.user.dto.response.PurchasePromoDarwinOfferSignContent
import de.obviza.shared.data.net.user.dto.response.sync.CombinedPurchaseDataResponse
import de.obviza.shared.domain.model.enums.ContentType

class PurchaseRemoteDataManager(private val userApi: UserApi) {

    suspend fun getSubjectForTrial(
        data: PurchaseTrialRequest
    ): String {
        return userApi.getSubjectForTrial(data).content()
    }

    suspend fun uploadCombinedPurchase(
        data: PurchaseUploadRequest
    ): String {
        return userApi.uploadCombinedPurchase(data).content()
    }

    suspend fun getDarwinPromoOfferSign(
        productIdentifier: String,
        offerIdentifier: String,
        userDnsId: String
    ): PurchasePromoDarwinOfferSignContent {
        // The request gets userDnsId first, then the product and offer identifiers, which differs
        // from this method's own parameter order.
        return userApi.getPromoDarwinOfferSign(
            PurchasePromoDarwinOfferSignRequest(
                userDnsId,
                productIdentifier,
                offerIdentifier
            )
        ).content()
    }

    /**
     * Unlike the other methods, this returns the whole BaseResponse instead of content(). At
     * runtime the cast checks only for BaseResponse, because generic arguments are erased, so the
     * list element type is not verified here.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun putObjectToServer(
        bulkPutRequest: BulkPutRequest
    ): BaseResponse<List<CombinedPurchaseDataResponse>> {
        return userApi.syncBulkPut(ContentType.PURCHASES, bulkPutRequest) as BaseResponse<List<CombinedPurchaseDataResponse>>
    }

    suspend fun reserveBook(
        isbn: String
    ): String {
        // The ISBN is the sole argument of the UserContentWishRequest.
        return userApi.reserveBook(UserContentWishRequest(isbn)).content()
    }
}
