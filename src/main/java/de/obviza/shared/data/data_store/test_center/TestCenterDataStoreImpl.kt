/*
 * Supplies the test center screen with tab headers that carry new-item counts, the test list for a
 * chosen subject and mode, and delete and rename operations. loadTestsData writes the subject and
 * exercise flag into a shared state flow, and getTestsListDataFlow reads from it. Until
 * loadTestsData has run at least once, the list flow emits nothing. The tab flow works on its own,
 * combining two count flows from the test data manager.
 */
package de.obviza.shared.data.data_store.test_center

import de.obviza.shared.data.data_manager.test.TestDataManager
import de.obviza.shared.data.data_manager.user.UserDataManager
import de.obviza.shared.data.extension.isPremium
import de.obviza.shared.data.mapper.test_center.TestCenterTestModelMapper
import de.obviza.shared.domain.data_store.test_center.TestCenterDataStore
import de.obviza.shared.domain.exception.TextResException
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.test_center.TestCenterTabModel
import de.obviza.shared.domain.model.test_center.TestCenterTestModel
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest

internal class TestCenterDataStoreImpl(
    private val testDataManager: TestDataManager,
    private val appSettingsManager: AppSettingsManager,
    private val userDataManager: UserDataManager,
    private val testCenterTestModelMapper: TestCenterTestModelMapper,
    private val dateManager: DateTimeManager,
) : TestCenterDataStore {

    /**
     * Null until the first load. Because a StateFlow skips values equal to its current one,
     * loading the same subject and mode again does not restart the list query.
     */
    private val loadParameters =
        MutableStateFlow<Pair<String, Boolean>?>(null) // subjectId, isExercise

    override suspend fun loadTestsData(
        subjectId: String,
        isExercise: Boolean
    ): Result<Unit> = runCatching {
        // Emitting to a MutableStateFlow never suspends, so this Result fails only if emit itself
        // throws.
        loadParameters.emit(subjectId to isExercise)
    }

    override fun getTestCenterTabsDataFlow(subjectId: String): Flow<List<TestCenterTabModel>> {
        // The user id is read once, when the flow is built, so later emissions still belong to
        // this user.
        val userId = appSettingsManager.requireCurrentUserId()
        val newTestsCountDataFlow = testDataManager.getNewTestsCountDataFlow(
            subjectId = subjectId,
            ownerId = userId,
            isExercise = false,
        )
        val newExercisesCountDataFlow = testDataManager.getNewTestsCountDataFlow(
            subjectId = subjectId,
            ownerId = userId,
            isExercise = true,
        )
        val fistTabTemplate = TestCenterTabModel(
            title = TextRes.TestCenterTabTests,
        )
        val secondTabTemplate = TestCenterTabModel(
            title = TextRes.TestCenterTabExercises,
        )
        // combine waits until both count flows have emitted. For example, counts 3 and 0 give the
        // first tab the message "3" and the second tab no message.
        return combine(
            newTestsCountDataFlow,
            newExercisesCountDataFlow,
        ) { newTestsCount, newExercisesCount ->
            val firstTab: TestCenterTabModel = fistTabTemplate.copy(
                message = if (newTestsCount != 0) TextRes.Raw(value = newTestsCount.toString()) else null,
            )
            val secondTab = secondTabTemplate.copy(
                message = if (newExercisesCount != 0) TextRes.Raw(value = newExercisesCount.toString()) else null,
            )
            listOf(firstTab, secondTab)
        }.onStart {
            // Initial emit with no counts
            emit(listOf(fistTabTemplate, secondTabTemplate))
        }
    }

    override fun getTestsListDataFlow(): Flow<List<TestCenterTestModel>> {
        val userId = appSettingsManager.requireCurrentUserId()
        val testsListDataFlow = loadParameters
            .filterNotNull()
            .transformLatest { parameters ->
                val (subjectId, isExercise) = parameters
                emitAll(
                    testDataManager.getTestCenterTestsListDataFlow(
                        isExercise = isExercise,
                        ownerId = userId,
                        subjectId = subjectId,
                    )
                )
            }
        return testsListDataFlow
            .map { list ->
                list.map { testCenterSubjectTestsData ->
                    testCenterTestModelMapper.toModel(
                        userId = userId,
                        isPremiumUser = userDataManager.getUserRoles(userId).isPremium(),
                        data = testCenterSubjectTestsData,
                    )
                }
            }
    }

    /**
     * The modification date is taken at the moment of the call.
     */
    override suspend fun deleteTest(testId: String): Result<Unit> = testDataManager.deleteTest(
        testId = testId,
        modificationDate = dateManager.currentTimeInMillis(),
    )

    override suspend fun renameTest(
        testId: String,
        testName: String
    ): Result<Unit> = runCatching {
        val timestamp = dateManager.currentTimeInMillis()
        // The trimmed name is both validated and saved, so "  Quiz " is stored as "Quiz".
        val trimmedTestName = testName.trim()
        if (!testDataManager.isTestNameValid(testId, trimmedTestName))
            // runCatching turns this exception into a failed Result, so a maintainer must handle
            // it there rather than catch it.
            throw TextResException(text = TextRes.TestCenterTestNameError)
        testDataManager.renameTest(
            testId = testId,
            testName = trimmedTestName,
            modificationDate = timestamp,
        )
    }

    /**
     * No trimming is done here, so a name made only of whitespace yields false. isNotBlank does
     * not throw, so the Result is always a success.
     */
    override fun isTestNameNotBlank(testName: String): Result<Boolean> =
        runCatching { testName.isNotBlank() }
}
