/*
 * Supplies data for an activation summary: it turns a subject's stored info into a display model
 * with an optional cover path, offers two practice-type choices for each activation mode, and
 * keeps the chosen choice in a state flow. That state is a pair of selected index and option list.
 * loadPracticeTypeListData has to run first, or selectPracticeType and getSelectedPracticeType
 * have no list to index into. Learning directions map to and from indices 0 to 2, and edits to a
 * test's direction are stamped with the current time. Most public calls return failures as a
 * Result instead of throwing.
 */
package de.obviza.shared.data.data_store.activation

import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.data.analytics.event.amplitude.AmplitudeEventProvider
import de.obviza.shared.data.data_manager.media_manager.MediaDataManager
import de.obviza.shared.data.data_manager.subject.SubjectDataManager
import de.obviza.shared.data.data_manager.test.TestDataManager
import de.obviza.shared.data.mapper.activation.summary.SummarySubjectModelMapper
import de.obviza.shared.domain.data_store.activation.SummaryDataStore
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.activation.ActivationMode
import de.obviza.shared.domain.model.activation.summary.SummaryPracticeTypeModel
import de.obviza.shared.domain.model.activation.summary.SummarySubjectDataModel
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.PracticeType
import de.obviza.shared.domain.res.TextRes

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

class SummaryDataStoreImpl(
    private val subjectDataManager: SubjectDataManager,
    private val summarySubjectModelMapper: SummarySubjectModelMapper,
    private val mediaDataManager: MediaDataManager,
    private val appSettingsManager: AppSettingsManager,
    private val testDataManager: TestDataManager,
    private val dateTimeManager: DateTimeManager,
    private val analyticsManager: AnalyticsManager,
    private val amplitudeEventProvider: AmplitudeEventProvider,
) : SummaryDataStore {
    /**
     * Holds the pair of selected index and options. It starts as (0, empty list), so
     * getSelectedPracticeType fails until a list is loaded. The index is never checked against the
     * list size.
     */
    private val practiceTypeDataFlow = MutableStateFlow<Pair<Int, List<SummaryPracticeTypeModel>>>(Pair(0, listOf()))

    override fun getSummarySubjectModelFlow(subjectId: String): Flow<SummarySubjectDataModel> {
        // Each emission of subject info is remapped. The cover path is looked up only when the
        // entity has an imageId; otherwise null goes to the mapper.
        return subjectDataManager.getSummarySubjectInfoFlow(subjectId).map { subjectEntity ->
            val coverPath = subjectEntity.imageId?.let { imageId ->
                mediaDataManager.getSubjectCoverPathOrNull(subjectId, imageId)
            }
            summarySubjectModelMapper.toModel(subjectEntity, coverPath)
        }
    }

    /**
     * Changes only the selected index and keeps the current list through the default argument. An
     * out-of-range index is stored as given and only fails later, in getSelectedPracticeType.
     */
    override suspend fun selectPracticeType(index: Int) = runCatching {
        emitPracticeTypesList(selectedPracticeTypeIndex = index)
    }

    override suspend fun getLearningDirectionIndex(learningDirection: LearningDirection): Result<Int> {
        return runCatching { getDirectionIndex(learningDirection) }
    }

    /**
     * Any index outside 0 to 2, such as 5 or -1, falls back to NORMAL, so an unknown index still
     * yields a direction.
     */
    override suspend fun selectLearningDirection(index: Int): Result<LearningDirection> {
        return runCatching { getDirection(index) }
    }

    /**
     * Reads the current snapshot. An empty list, or an index past its end, makes the lookup throw,
     * and the caller gets a failed Result.
     */
    override fun getSelectedPracticeType(): Result<PracticeType> = runCatching {
        val (index, practiceTypes) = practiceTypeDataFlow.value
        practiceTypes[index].practiceType
    }

    override suspend fun loadPracticeTypeListData(subjectId: String, mode: ActivationMode): Result<Unit> = runCatching {
        // The analytics event goes out before any lookup, so it is already sent if a later step
        // throws.
        analyticsManager.sendEvent(amplitudeEventProvider.getActivationSummaryEvent())

        val subjectOwnerId = subjectDataManager.getSubjectOwnerId(subjectId)
        val currentUserId = appSettingsManager.requireCurrentUserId()
        // Every mode yields exactly two options. In REGULAR and ASSESSMENT mode the option at
        // index 1 is PracticeType.REGULAR.
        val practiceTypes = when (mode) {
            ActivationMode.REGULAR -> listOf(
                SummaryPracticeTypeModel(
                    title = TextRes.SummaryPracticeTypeRegularItemMemorizeFirstTitle,
                    subTitle = TextRes.SummaryPracticeTypeRegularItemMemorizeFirstSubtitle,
                    practiceType = PracticeType.MEMORIZE,
                ),
                SummaryPracticeTypeModel(
                    title = TextRes.SummaryPracticeTypeRegularItemSkipMemorizingTitle,
                    subTitle = TextRes.SummaryPracticeTypeRegularItemSkipMemorizingSubtitle,
                    practiceType = PracticeType.REGULAR,
                ),
            )

            ActivationMode.ASSESSMENT -> listOf(
                SummaryPracticeTypeModel(
                    title = TextRes.SummaryPracticeTypeAssessmentItemAssessWordsTitle,
                    subTitle = TextRes.SummaryPracticeTypeAssessmentItemAssessWordsSubtitle,
                    practiceType = PracticeType.ASSESSMENT,
                ),
                SummaryPracticeTypeModel(
                    title = TextRes.SummaryPracticeTypeAssessmentSkipAssessmentTitle,
                    subTitle = TextRes.SummaryPracticeTypeAssessmentSkipAssessmentSubtitle,
                    practiceType = PracticeType.REGULAR,
                ),
            )

            ActivationMode.TEST -> listOf(
                SummaryPracticeTypeModel(
                    title = TextRes.SummaryPracticeTypeTestItemAddToRegularTitle,
                    subTitle = TextRes.SummaryPracticeTypeTestItemAddToRegularSubtitle,
                    practiceType = PracticeType.REGULAR_TEST,
                ),
                SummaryPracticeTypeModel(
                    title = TextRes.SummaryPracticeTypeTestItemStartTestTitle,
                    subTitle = TextRes.SummaryPracticeTypeTestItemStartTestSubtitle,
                    practiceType = PracticeType.TEST,
                ),
            )
        }

        // select second practice type if user owns subject and mode is not test
        val selectIndex = if (subjectOwnerId == currentUserId && mode != ActivationMode.TEST) {
            // For example, the owner in ASSESSMENT mode starts on index 1, "skip assessment". A
            // non-owner in any mode, or anyone in TEST mode, starts on index 0.
            1
        } else {
            0
        }
        // The list and the selection are replaced in one emission, so collectors never see a new
        // list paired with a stale index.
        emitPracticeTypesList(practiceTypeList = practiceTypes, selectedPracticeTypeIndex = selectIndex)
    }

    /**
     * Returns the state flow itself, so collectors get the current pair at once and then each
     * later distinct value.
     */
    override suspend fun getPracticeTypeListDataFlow(): Flow<Pair<Int, List<SummaryPracticeTypeModel>>> {
        return practiceTypeDataFlow
    }

    override suspend fun editTestLearningDirection(testId: String, learningDirection: LearningDirection): Result<Unit> =
        runCatching {
            // The time is read at call time and passed with the new direction to the update.
            val currentTimestamp = dateTimeManager.currentTimeInMillis()
            testDataManager.updateTestDirection(testId, learningDirection, currentTimestamp)
        }

    private fun getDirection(selectedDirectionIndex: Int): LearningDirection = when (selectedDirectionIndex) {
        0 -> LearningDirection.NORMAL
        1 -> LearningDirection.BOTH
        2 -> LearningDirection.OPPOSITE
        else -> LearningDirection.NORMAL
    }

    /**
     * The inverse of getDirection for the three values. The when has no else branch, so a new enum
     * constant stops this from compiling until it gets an index.
     */
    private fun getDirectionIndex(learningDirection: LearningDirection): Int = when (learningDirection) {
        LearningDirection.NORMAL -> 0
        LearningDirection.BOTH -> 1
        LearningDirection.OPPOSITE -> 2
    }

    /**
     * The defaults read the current state at call time, so a caller passes only the part that
     * changes.
     */
    private suspend fun emitPracticeTypesList(
        practiceTypeList: List<SummaryPracticeTypeModel> = practiceTypeDataFlow.value.second,
        selectedPracticeTypeIndex: Int = practiceTypeDataFlow.value.first,
    ) {
        practiceTypeDataFlow.emit(Pair(selectedPracticeTypeIndex, practiceTypeList))
    }
}
