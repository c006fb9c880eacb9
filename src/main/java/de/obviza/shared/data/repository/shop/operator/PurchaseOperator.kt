/*
 * Turns shop actions into data bundles and messages for the UI: choosing between redeeming for
 * free and buying, redeeming, starting a trial, selecting a book and reserving. Each suspend
 * method wraps its remote call in runCatching, and on failure hands the exception to a mapper for
 * that action, which produces the returned Result. redeemBookForFree also saves the upload request
 * locally when the upload fails. handleSelectBook calls handleTestBook when the user has no free
 * content left, so both share its mapping.
 */
package de.obviza.shared.data.repository.shop.operator

import de.obviza.shared.data.data_manager.purchase.PurchaseDataManager
import de.obviza.shared.data.data_manager.purchase.PurchaseRemoteDataManager
import de.obviza.shared.data.data_manager.user.UserDataManager
import de.obviza.shared.data.data_manager.user.UserRoleDataManager
import de.obviza.shared.data.exception.mapper.purchase.PurchaseReserveNowExceptionMapper
import de.obviza.shared.data.exception.mapper.purchase.PurchaseTrialSubjectGetExceptionMapper
import de.obviza.shared.data.exception.mapper.purchase.PurchaseUploadExceptionMapper
import de.obviza.shared.data.net.user.dto.request.purchase.PurchaseTrialRequest
import de.obviza.shared.data.net.user.factory.PurchaseUploadRequestFactory
import de.obviza.shared.data.util.SharedDeviceInfoProvider
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopRedeemForFreeComponentDataBundle
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

class PurchaseOperator(
    private val userDataManager: UserDataManager,
    private val userRoleDataManager: UserRoleDataManager,
    private val purchaseUploadRequestFactory: PurchaseUploadRequestFactory,
    private val purchaseRemoteDataManager: PurchaseRemoteDataManager,
    private val purchaseDataManager: PurchaseDataManager,
    private val dateTimeManager: DateTimeManager,
    private val purchaseUploadExceptionMapper: PurchaseUploadExceptionMapper,
    private val sharedDeviceInfoProvider: SharedDeviceInfoProvider,
    private val purchaseTrialSubjectGetExceptionMapper: PurchaseTrialSubjectGetExceptionMapper,
    private val purchaseReserveNowExceptionMapper: PurchaseReserveNowExceptionMapper,
) {

    /**
     * Strict mode wins over any free count, even though the count is read first. For example, with
     * strict mode off, a count of 0 gives a basket summary, and a count of 3 gives the redeem
     * component showing "3".
     */
    fun getRedeemForFreeOrBuySubjectDataBundle(inAppId: String, userId: String): DataBundle {
        val freeContentCount = userDataManager.getUserFreeContentCount(userId)
        val roles = userRoleDataManager.getRoles()
        return when {
            roles.isInStrictMode -> MessageInfoDataBundle(
                MessageInfo(
                    title = TextRes.CommonMsgStrictFunctionalityMessageTitle,
                    subtitle = TextRes.CommonMsgStrictFunctionalityMessageSubtitle,
                    ico = ImageRes.IcoDataProtectionOn1,
                    type = MessageInfo.Type.DEFAULT
                )
            )
            // Only exactly zero leads here; any other count, negative included, falls to the
            // redeem component below.
            freeContentCount == 0 -> BasketSummaryDataBundle(inAppId, null, false)
            else -> ShopRedeemForFreeComponentDataBundle(
                inAppId = inAppId,
                availableItemsText = TextRes.Raw(freeContentCount.toString())
            )
        }
    }

    /**
     * The request is built outside runCatching, so an exception from the factory reaches the
     * caller unmapped. On success the caller gets the success message. On failure the request is
     * first stored through purchaseDataManager with the current time, then the mapper's Result is
     * unwrapped by getOrThrow, so a mapped failure throws to the caller.
     */
    suspend fun redeemBookForFree(inAppId: String, userId: String): MessageInfoDataBundle {
        val purchaseUploadRequest = purchaseUploadRequestFactory.generateFreeContentSubjectPurchaseUploadRequest(userId, inAppId)
        return runCatching {
            purchaseRemoteDataManager.uploadCombinedPurchase(purchaseUploadRequest)
            MessageInfoDataBundle(
                MessageInfo(
                    title = TextRes.ShopRedeemForFreeMsgTitle,
                    subtitle = null,
                    ico = ImageRes.IcoInfo,
                    type = MessageInfo.Type.SUCCESS
                )
            )
        }.let { result ->
            if (result.isSuccess) {
                result
            } else {
                try {
                    // Cannot be null here, because this branch runs only for a failed result.
                    val exception = requireNotNull(result.exceptionOrNull())
                    // Saving must complete even if the caller is cancelled
                    withContext(NonCancellable) {
                        // Saving comes before mapping; if savePurchase throws, mapError is never
                        // reached and the save exception is what the caller ends up seeing.
                        purchaseDataManager.savePurchase(
                            inAppId = inAppId,
                            data = purchaseUploadRequest,
                            ownerId = userId,
                            modifiedOn = dateTimeManager.currentTimeInMillis()
                        )
                        purchaseUploadExceptionMapper.mapError(exception)
                    }
                } catch (e: Exception) {
                    // Exceptions from saving or from the mapper become a failure here, which the
                    // getOrThrow below then throws, so callers get either a bundle or an
                    // exception.
                    Result.failure(e)
                }
            }
        }.getOrThrow()
    }

    /**
     * Returns a Result instead of throwing: success carries the trial message, and failure is
     * whatever the trial mapper returns for the exception.
     */
    suspend fun handleTestBook(inAppId: String, extendedDemo: Boolean): Result<MessageInfoDataBundle> {
        return runCatching {
            val purchaseTrialRequest = PurchaseTrialRequest(
                contentIdentifier = inAppId,
                transactionIdentifier = sharedDeviceInfoProvider.getOSName(),
                extended = extendedDemo
            )
            purchaseRemoteDataManager.getSubjectForTrial(purchaseTrialRequest)
            MessageInfoDataBundle(
                MessageInfo(
                    title = null,
                    subtitle = TextRes.PurchaseMsgGetSubjectForTrialSuccessful,
                    ico = ImageRes.IcoInfo,
                    type = MessageInfo.Type.SUCCESS
                )
            )
        }.let { result ->
            if (result.isSuccess) {
                result
            } else {
                try {
                    purchaseTrialSubjectGetExceptionMapper.mapError(requireNotNull(result.exceptionOrNull()))
                } catch (e: Exception) {
                    Result.failure(e)
                }
            }
        }
    }

    /**
     * The whole body runs inside runCatching, so a null inAppId becomes a failed Result holding
     * the NullPointerException rather than a thrown one.
     */
    suspend fun handleSelectBook(
        inAppId: String?,
        extendedDemo: Boolean,
        userId: String
    ): Result<DataBundle> = runCatching {
        if (inAppId == null) throw NullPointerException("inAppId can't be null")
        val freeContentCount = userDataManager.getUserFreeContentCount(userId)
        // For example, a count of 2 returns the redeem component showing "2" without any remote
        // call; only a count of 0 requests a trial.
        if (freeContentCount != 0) {
            ShopRedeemForFreeComponentDataBundle(
                inAppId = inAppId,
                availableItemsText = TextRes.Raw(freeContentCount.toString())
            )
        } else {
            // getOrThrow rethrows a failed trial result, and the outer runCatching captures it
            // again, so the mapped failure comes back inside this method's Result.
            handleTestBook(inAppId = inAppId, extendedDemo = extendedDemo).getOrThrow()
        }
    }

    /**
     * A non-null role of any value returns a registration-flow message and skips the remote call.
     * A null role reserves only the first ISBN and returns the shop-flow success message.
     */
    suspend fun handleReserveNowBook(
        isbns: List<String>,
        userRole: UserRole?
    ): Result<MessageInfoDataBundle> {
        return runCatching {
            if (userRole != null) {
                MessageInfoDataBundle(
                    MessageInfo(
                        title = TextRes.PurchaseReserveNowMsgRegistrationFlowTitle,
                        subtitle = TextRes.PurchaseReserveNowMsgRegistrationFlowSubtitle,
                        ico = ImageRes.IcoInfo,
                        type = MessageInfo.Type.DEFAULT
                    )
                )
            } else {
                // With an empty list, first() throws NoSuchElementException, which is passed to
                // the reserve mapper like a remote error.
                purchaseRemoteDataManager.reserveBook(isbns.first())
                MessageInfoDataBundle(
                    MessageInfo(
                        title = null,
                        subtitle = TextRes.PurchaseReserveNowMsgShopFlowSubtitle,
                        ico = ImageRes.IcoInfo,
                        type = MessageInfo.Type.SUCCESS
                    )
                )
            }
        }.let { result ->
            if (result.isSuccess) {
                result
            } else {
                try {
                    // Exceptions thrown by the mapper itself are turned into a failed Result by
                    // the catch below.
                    purchaseReserveNowExceptionMapper.mapError(requireNotNull(result.exceptionOrNull()))
                } catch (e: Exception) {
                    Result.failure(e)
                }
            }
        }
    }

    /**
     * Sends the same trial request as handleTestBook but returns a bare MessageInfo. On failure
     * the mapper's Result is unwrapped, so a mapped failure is thrown. An exception thrown by the
     * mapper is not caught here, unlike in the Result-returning methods.
     */
    suspend fun getSubjectForTrial(inAppId: String, extendedDemo: Boolean): MessageInfo {
        return runCatching {
            val purchaseTrialRequest = PurchaseTrialRequest(
                contentIdentifier = inAppId,
                transactionIdentifier = sharedDeviceInfoProvider.getOSName(),
                extended = extendedDemo
            )
            purchaseRemoteDataManager.getSubjectForTrial(purchaseTrialRequest)
            MessageInfo(
                title = null,
                subtitle = TextRes.PurchaseMsgGetSubjectForTrialSuccessful,
                ico = ImageRes.IcoInfo,
                type = MessageInfo.Type.SUCCESS
            )
        }.getOrElse { exception ->
            purchaseTrialSubjectGetExceptionMapper.mapError<MessageInfo>(exception).getOrThrow()
        }
    }
}
