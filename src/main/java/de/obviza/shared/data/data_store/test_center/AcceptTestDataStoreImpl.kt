/*
 * Turns a shared test link into practice data and decides which accept action the user is offered.
 * getTestInfo checks whether the subject and test are stored locally, reads the user's roles and
 * the subject's purchase period, picks an AcceptTestMode and maps it to an info model and an
 * action model. It then publishes that action into acceptActionFlow. acceptTest publishes
 * Downloading and runs the download as a child of parentJob in an IO scope owned by this store.
 * Observers read actions through getAcceptTestActionFlow, and when their collection ends, any
 * download still running is cancelled.
 */
package de.obviza.shared.data.data_store.test_center

import de.obviza.data.ExercisePracticeData
import de.obviza.shared.billing.domain.manager.BillingManager
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.data_manager.shop.ShopRemoteDataManager
import de.obviza.shared.data.data_manager.subject.SubjectDataManager
import de.obviza.shared.data.data_manager.subject.SubjectMetadataRemoteDataManager
import de.obviza.shared.data.data_manager.test.TestDataManager
import de.obviza.shared.data.data_manager.test.TestRemoteDataManager
import de.obviza.shared.data.data_manager.user.UserDataManager
import de.obviza.shared.data.data_manager.user.UserRoleDataManager
import de.obviza.shared.data.exception.mapper.network.ConsumeTestExceptionMapper
import de.obviza.shared.data.mapper.test_center.AcceptTestActionModelMapper
import de.obviza.shared.data.mapper.test_center.AcceptTestInfoModelMapper
import de.obviza.shared.domain.data_store.test_center.AcceptTestDataStore
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.DateTimeUnit
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.activation.ActivationMode
import de.obviza.shared.domain.model.activation.summary.bundle.SummaryDataBundle
import de.obviza.shared.domain.model.enums.AcceptTestMode
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.test_center.AcceptTestActionModel
import de.obviza.shared.domain.model.test_center.AcceptTestInfoModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.update
import java.util.concurrent.CancellationException

internal class AcceptTestDataStoreImpl(
    private val shopRemoteDataManager: ShopRemoteDataManager,
    private val billingManager: BillingManager,
    private val userRoleDataManager: UserRoleDataManager,
    private val testDataManager: TestDataManager,
    private val acceptTestInfoModelMapper: AcceptTestInfoModelMapper,
    private val acceptTestActionModelMapper: AcceptTestActionModelMapper,
    private val subjectMetadataRemoteDataManager: SubjectMetadataRemoteDataManager,
    private val testRemoteDataManager: TestRemoteDataManager,
    private val subjectDataManager: SubjectDataManager,
    private val appSettingsManager: AppSettingsManager,
    private val dateTimeManager: DateTimeManager,
    private val consumeTestExceptionMapper: ConsumeTestExceptionMapper,
    private val userDataManager: UserDataManager,
    dispatcherProvider: DispatcherProvider,
) : AcceptTestDataStore {

    companion object {
        /**
         * A purchase-to-expiration span of at most this many days counts as a short trial. For
         * example, a span of 7 days leads to GET_PUBLISHER_CONTENT rather than BUY.
         */
        private const val SHORT_TRIAL_DAYS = 7
    }

    /**
     * A SupervisorJob means a failing download child does not cancel the scope. cancelChildren can
     * then drop older downloads while the scope stays usable for new ones.
     */
    private val parentJob = SupervisorJob()
    private val coroutineScope = CoroutineScope(dispatcherProvider.io + parentJob)
    /**
     * Holds null until the first emit; the public flow hides that initial null with filterNotNull.
     */
    private val acceptActionFlow: MutableStateFlow<AcceptTestActionModel?> = MutableStateFlow(null)

    override suspend fun acceptTest(refererId: String, sharedTestId: String): Result<SummaryDataBundle> {
        val result = runCatching {
            // Captured before Downloading overwrites it, so a failed download can put back what
            // the user saw before, such as BUY. If nothing was emitted yet, Downloading stays.
            val cachedAction = acceptActionFlow.value
            emitAcceptAction(acceptTestAction = AcceptTestActionModel.Downloading)
            try {
                val exercisePracticeDataList = requestTestData(refererId = refererId, sharedTestId = sharedTestId)
                getSummaryDataBundle(exercisePracticeDataList)
            } catch (e: Throwable) {
                // Restore the previous action unless the request was cancelled
                if (e !is CancellationException && cachedAction != null) {
                    emitAcceptAction(cachedAction)
                }
                throw e
            }
        }
        // On failure the throwable goes through the exception mapper, which produces the returned
        // Result; if the mapper itself throws, that exception becomes the failure.
        if (result.isSuccess) {
            return result
        }
        return try {
            consumeTestExceptionMapper.mapError(requireNotNull(result.exceptionOrNull()))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun getExerciseSummaryDataBundle(refererId: String, sharedTestId: String): Result<SummaryDataBundle> {
        return runCatching {
            val exercisePracticeDataList = testDataManager.getExercisePracticeData(
                refererId = refererId,
                sharedTestId = sharedTestId
            )
            // getSummaryDataBundle reads first(), so an empty local result is turned into a "test
            // not found" error message instead.
            if (exercisePracticeDataList.isEmpty()) {
                throw MessageInfoException(
                    messageInfo = MessageInfo(
                        title = TextRes.AcceptTestMsgTestNotFoundMessageTitle,
                        subtitle = null,
                        ico = ImageRes.IcoInfo,
                        type = MessageInfo.Type.ERROR
                    )
                )
            }
            getSummaryDataBundle(exercisePracticeDataList)
        }
    }

    private fun getSummaryDataBundle(exercisePracticeDataList: List<ExercisePracticeData>): SummaryDataBundle {
        // The first entry supplies subject, test id and learning direction, while every entry
        // contributes its cardId to selectedCards. The caller must pass a non-empty list.
        val exercisePracticeData = exercisePracticeDataList.first()
        return SummaryDataBundle(
            subjectId = exercisePracticeData.subjectId,
            mode = ActivationMode.TEST,
            testId = exercisePracticeData.id,
            learningDirection = exercisePracticeData.learningDirection,
            selectedCards = exercisePracticeDataList.map { it.cardId }
        )
    }

    override suspend fun getTestInfo(
        inAppId: String?,
        subjectName: String?,
        targetLanguageCode: String?,
        subjectId: String?,
        extendedDemo: Boolean,
        sharedTestId: String?,
        cardsCount: Int,
        accentColor: Int
    ): Result<AcceptTestInfoModel> {
        return runCatching {
            val userId = appSettingsManager.requireCurrentUserId()
            // A null subjectId or sharedTestId throws here, and runCatching returns that as a
            // failure.
            val isSubjectPresent = subjectDataManager.isSubjectExists(id = subjectId!!)
            // Content counts as user-created when there is no in-app id or it is blank.
            val isUserContent = inAppId.isNullOrBlank()
            val isUserInStrictMode = userRoleDataManager.getRoles().isInStrictMode
            val isTestPresent = testDataManager.isExerciseExists(
                sharedTestId = sharedTestId!!,
                userId = userId
            )
            val (expirationDateMillis, purchaseDateMillis) = getExpirationPurchasePeriod(userId, subjectId)
            // Bought outright means a known purchase date but no expiration. For example, purchase
            // 1_700_000_000_000 with expiration 0 gives true.
            val isPurchasedContent = expirationDateMillis == 0L && purchaseDateMillis > 0
            // Counts as downloaded only when both the subject and the test exist locally.
            val isSubjectDownloaded = isSubjectPresent && isTestPresent
            val testContentType = getActionForTest(
                isUserContent = isUserContent,
                expirationDate = expirationDateMillis,
                purchaseDate = purchaseDateMillis,
                isPurchasedContent = isPurchasedContent,
                isSubjectPresent = isSubjectDownloaded,
            )
            // isUserContent already covers null, so the else branch always gets a non-blank
            // inAppId.
            val (acceptTestInfo, acceptAction) = if (isUserContent || inAppId == null) {
                getSelfCreatedContentTestInfoAndAction(
                    subjectName = subjectName,
                    subjectLearningDirection = targetLanguageCode,
                    cardsAmount = cardsCount,
                    subjectColor = accentColor,
                    acceptTestMode = testContentType,
                    isSubjectPresent = isSubjectDownloaded,
                    isUserInStrictMode = isUserInStrictMode
                )
            } else {
                getShopTestInfoAndAction(
                    inAppId = inAppId,
                    isSubjectPresent = isSubjectDownloaded,
                    cardsAmount = cardsCount,
                    subjectColor = accentColor,
                    acceptTestMode = testContentType,
                    demoCardLimit = extendedDemo,
                    isPurchasedContent = isPurchasedContent,
                    isUserInStrictMode = isUserInStrictMode
                )
            }
            // Publishing here lets flow observers show the matching button, while the info model
            // is returned to the caller.
            emitAcceptAction(acceptTestAction = acceptAction)
            acceptTestInfo
        }
    }

    override suspend fun getAcceptTestActionFlow(): Flow<AcceptTestActionModel> {
        // A StateFlow never completes on its own, so this runs when the collector is cancelled,
        // and it stops any download that is still in progress.
        return acceptActionFlow.filterNotNull().onCompletion {
            parentJob.cancelChildren()
        }
    }

    override suspend fun getDenyMessage(): Result<MessageInfo> {
        return runCatching {
            MessageInfo(
                title = null,
                subtitle = TextRes.AcceptTestMsgTestDenyMessageSubtitle,
                ico = ImageRes.IcoInfo,
                type = MessageInfo.Type.DEFAULT
            )
        }
    }

    /**
     * Returns (expiration, purchase) in that order, matching the destructuring in getTestInfo.
     * Both stay 0 when there is no remote data or no metadata entry matches subjectId.
     */
    private suspend fun getExpirationPurchasePeriod(userId: String, subjectId: String?): Pair<Long, Long> {
        var expirationDateMillis = 0L
        var purchaseDateMillis = 0L
        subjectMetadataRemoteDataManager.getAllSubjectsMetadata(userId = userId).data?.let { allSubjectsMetadata ->
            allSubjectsMetadata.subjectMetadataList.firstOrNull {
                it.subjectIdToOwner.id == subjectId
            }?.let { subjectMetadata ->
                purchaseDateMillis = dateTimeManager.deserializeToTimeInMillisOrZero(subjectMetadata.purchasedDate)
                expirationDateMillis = dateTimeManager.deserializeToTimeInMillisOrZero(subjectMetadata.expirationDate)
            }
        }
        return expirationDateMillis to purchaseDateMillis
    }

    /**
     * The default follows local presence. User content then overrides it first; bought content
     * keeps the default; a known period is judged by trial length and expiry; any other case gives
     * GET_PUBLISHER_CONTENT even if the content is downloaded. For example, purchase on day 0,
     * expiration on day 30 and now on day 40 gives a span above 7 with now past expiration, so
     * BUY.
     */
    private fun getActionForTest(
        isUserContent: Boolean,
        expirationDate: Long,
        purchaseDate: Long,
        isPurchasedContent: Boolean,
        isSubjectPresent: Boolean
    ): AcceptTestMode {
        var acceptTestMode = if (isSubjectPresent) {
            AcceptTestMode.START_EXERCISE
        } else {
            AcceptTestMode.GET_PUBLISHER_CONTENT
        }
        val now = dateTimeManager.currentTimeInMillis()
        val isPeriodExist = expirationDate > 0 && purchaseDate > 0
        when {
            isUserContent -> {
                acceptTestMode = if (isSubjectPresent) {
                    AcceptTestMode.START_EXERCISE
                } else {
                    AcceptTestMode.GET_USER_CONTENT
                }
            }
            isPurchasedContent -> {
                // stick with downloaded action
            }
            isPeriodExist -> {
                // The trial check comes before the expiry check, so an expired short trial still
                // yields GET_PUBLISHER_CONTENT, never BUY.
                acceptTestMode = if (dateTimeManager.getBetweenDates(DateTimeUnit.DAY, purchaseDate, expirationDate) <= SHORT_TRIAL_DAYS) {
                    AcceptTestMode.GET_PUBLISHER_CONTENT
                } else if (now > expirationDate) {
                    AcceptTestMode.BUY
                } else {
                    acceptTestMode
                }
            }
            else -> {
                acceptTestMode = AcceptTestMode.GET_PUBLISHER_CONTENT
            }
        }
        return acceptTestMode
    }

    /**
     * Missing name or direction become empty strings; the action depends only on the mode.
     */
    private fun getSelfCreatedContentTestInfoAndAction(
        subjectName: String?,
        subjectLearningDirection: String?,
        cardsAmount: Int,
        subjectColor: Int,
        acceptTestMode: AcceptTestMode,
        isSubjectPresent: Boolean,
        isUserInStrictMode: Boolean
    ): Pair<AcceptTestInfoModel, AcceptTestActionModel> {
        return acceptTestInfoModelMapper.toModel(
            isUserInStrictMode = isUserInStrictMode,
            subjectName = subjectName.orEmpty(),
            targetLanguageCode = subjectLearningDirection.orEmpty(),
            isSubjectPresent = isSubjectPresent,
            cardsCount = cardsAmount,
            accentColor = subjectColor,
            mode = acceptTestMode
        ) to acceptTestActionModelMapper.toModel(mode = acceptTestMode)
    }

    private suspend fun getShopTestInfoAndAction(
        inAppId: String,
        isSubjectPresent: Boolean,
        cardsAmount: Int,
        subjectColor: Int,
        acceptTestMode: AcceptTestMode,
        demoCardLimit: Boolean,
        isPurchasedContent: Boolean,
        isUserInStrictMode: Boolean
    ): Pair<AcceptTestInfoModel, AcceptTestActionModel> {
        // Store product details are requested for this single in-app id, and the book details come
        // from the shop backend; their data, possibly null, goes to the info mapper.
        val productDetails = billingManager.retrieveProducts(listOf(inAppId))
        val result = shopRemoteDataManager.getBookDetailsByInAppId(inAppId)
        val isFreeContentPossible = isFreeContentPossible()
        // The trailing lambda formats a price for the action mapper: the micros value is
        // multiplied by quantity in the local currency, and a trailing dot is stripped.
        return acceptTestInfoModelMapper.toModel(
            isUserInStrictMode = isUserInStrictMode,
            mode = acceptTestMode,
            isSubjectPresent = isSubjectPresent,
            dto = result.data,
            cardsCount = cardsAmount,
            accentColor = subjectColor,
        ) to acceptTestActionModelMapper.toModel(
            mode = acceptTestMode,
            extended = demoCardLimit,
            isPurchasedContent = isPurchasedContent,
            canRedeemForFree = isFreeContentPossible,
            isUserInStrictMode = isUserInStrictMode,
            inAppId = inAppId,
            products = productDetails
        ) { currencyCode: String, price: Long, quantity: Int ->
            billingManager.getFormattedLocalCurrencyPrice(
                currencyCode = currencyCode,
                valueInMicros = price,
                multiplier = quantity,
                false
            ).removeSuffix(".")
        }
    }

    private fun emitAcceptAction(acceptTestAction: AcceptTestActionModel) {
        // The lambda ignores the old value, so this simply replaces the current action.
        acceptActionFlow.update { acceptTestAction }
    }

    private fun isFreeContentPossible(): Boolean {
        val userId = appSettingsManager.getCurrentUserId()
        // Free redemption is offered only when a user is signed in and their free content count is
        // not zero.
        return userId != null && userDataManager.getUserFreeContentCount(userId = userId) != 0
    }

    private suspend fun requestTestData(refererId: String, sharedTestId: String): List<ExercisePracticeData> {
        // Cancelling earlier downloads first keeps only the latest request running. A superseded
        // acceptTest then fails with CancellationException and does not restore its cached action.
        parentJob.cancelChildren()
        // The work runs in the store's scope rather than the caller's, while await suspends the
        // caller until the test is consumed remotely. It then waits for the first non-empty local
        // emission.
        return coroutineScope.async {
            testRemoteDataManager.consumeTest(refererId, sharedTestId)
            testDataManager.getExercisePracticeDataFlow(
                refererId = refererId,
                sharedTestId = sharedTestId
            ).first { it.isNotEmpty() }
        }.await()
    }
}
