/*
 * Backs a test-details screen: it renames and deletes a test through TestDataManager, streams the
 * test's info mapped with the current user's premium status, and keeps a state flow of mapped test
 * results. Results reach that flow only while loadTestResultsData is collecting, since that call
 * copies each upstream list into dataFlow, which getTestResultsListDataFlow hands out. Until
 * loading runs, collectors see an empty list. getStartTestDataBundle picks the bundle that starts
 * a test from the test's new and repeatable flags.
 */
package de.obviza.shared.data.data_store.test_details

import de.obviza.shared.data.data_manager.test.TestDataManager
import de.obviza.shared.data.data_manager.test.TestResultDataManager
import de.obviza.shared.data.data_manager.user.UserDataManager
import de.obviza.shared.data.extension.isPremium
import de.obviza.shared.data.mapper.test_center.TestCenterTestModelMapper
import de.obviza.shared.data.mapper.test_details.TestDetailsTestResultModelMapper
import de.obviza.shared.domain.data_store.test_details.TestDetailsDataStore
import de.obviza.shared.domain.exception.TextResException
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.activation.ActivationMode
import de.obviza.shared.domain.model.activation.summary.bundle.SummaryDataBundle
import de.obviza.shared.domain.model.common.FlowDataHolder
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.enums.PracticeType
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeDataBundle
import de.obviza.shared.domain.model.test_center.TestCenterTestModel
import de.obviza.shared.domain.model.test_center.TestDetailsTestResultModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

internal class TestDetailsDataStoreImpl(
    private val testDataManager: TestDataManager,
    private val testResultDataManager: TestResultDataManager,
    private val appSettingsManager: AppSettingsManager,
    private val userDataManager: UserDataManager,
    private val testCenterTestModelMapper: TestCenterTestModelMapper,
    private val testDetailsTestResultModelMapper: TestDetailsTestResultModelMapper,
    private val dateManager: DateTimeManager
): TestDetailsDataStore {

    /**
     * Starts as an empty list, so collectors get a value before any results have loaded.
     */
    private val dataFlow = MutableStateFlow(FlowDataHolder(listOf<TestDetailsTestResultModel>()))

    override suspend fun deleteTest(testId: String): Result<Unit> {
        // The current time is passed to the delete call as creationDate.
        val creationDate = dateManager.currentTimeInMillis()
        return testDataManager.deleteTest(testId, creationDate)
    }

    override suspend fun renameTest(testId: String, testName: String): Result<Unit> {
        return runCatching {
            val creationDate = dateManager.currentTimeInMillis()

            // The name is trimmed both for the check and for saving, so " Quiz " is checked and
            // stored as "Quiz". An invalid name throws here, which runCatching turns into a failed
            // Result carrying TextResException, and renameTest is not called.
            if (!testDataManager.isTestNameValid(testId, testName.trim())) {
                throw TextResException(text = TextRes.TestCenterTestNameError)
            }

            testDataManager.renameTest(testId, testName.trim(), creationDate)
        }
    }

    override fun getTestResultsListDataFlow(): Flow<FlowDataHolder<List<TestDetailsTestResultModel>>> {
        return dataFlow
    }

    override fun getTestInfoDataFlow(testId: String): Flow<TestCenterTestModel> {
        // The user id is read once, when the flow is built, so every emission is mapped for this
        // user.
        val userId = appSettingsManager.requireCurrentUserId()
        // Null test values are dropped. User roles are read again for each emission, so a premium
        // change shows up with the next test update.
        return testDataManager.getTestDataFlow(testId).filterNotNull().map {
            val isPro = userDataManager.getUserRoles(userId).isPremium()
            testCenterTestModelMapper.toModel(userId, isPro, it)
        }
    }

    override suspend fun loadTestResultsData(testId: String): Result<Unit> {
        return runCatching {
            // collect suspends for as long as the upstream flow emits. The Result is returned only
            // when that flow ends or throws, and a throw becomes a failure.
            testResultDataManager.getTestDetailsTestResultsListDataFlow(testId)
                .collect { list ->
                    emitData(
                        list.map {
                            testDetailsTestResultModelMapper.toModel(it)
                        }
                    )
                }
        }
    }

    override fun isTestNameNotBlank(testName: String): Result<Boolean> {
        return runCatching {
            testName.isNotBlank()
        }
    }

    override fun getStartTestDataBundle(subjectId: String, test: TestCenterTestModel): Result<DataBundle> {
        return runCatching {
            // Card ids are read before the branch, so both bundle types carry the same card
            // selection.
            val cardIds = testDataManager.getTestCardIds(test.testId)
            when {
                // isNew is checked first, so a test that is both new and repeatable gets a summary
                // bundle in TEST mode.
                test.isNew -> {
                    SummaryDataBundle(
                        subjectId = subjectId,
                        mode = ActivationMode.TEST,
                        testId = test.testId,
                        learningDirection = test.learningDirection,
                        selectedCards = cardIds
                    )
                }

                test.isRepeatable -> {
                    PracticeDataBundle(
                        selectedCards = cardIds,
                        practiceType = PracticeType.TEST,
                        subjectId = subjectId,
                        learningDirection = test.learningDirection,
                        testId = test.testId
                    )
                }

                else -> {
                    // A test that is neither new nor repeatable yields a failed Result holding the
                    // plus-needed message.
                    throw MessageInfoException(
                        MessageInfo(
                            TextRes.PlusNeededMessageTitle,
                            TextRes.PlusNeededMessageSubtitle,
                            ico = ImageRes.IcoPlus,
                            type = MessageInfo.Type.NEED_PLUS
                        )
                    )
                }
            }
        }
    }

    /**
     * Swaps in the whole new list and retries compareAndSet until no other write has landed
     * between the read and the set.
     */
    private fun emitData(data: List<TestDetailsTestResultModel>) {
        do {
            val oldValue = dataFlow.value
        } while (!dataFlow.compareAndSet(oldValue, FlowDataHolder(data)))
    }
}
