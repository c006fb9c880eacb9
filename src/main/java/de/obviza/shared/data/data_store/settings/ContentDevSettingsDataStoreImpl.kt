/*
 * Builds a list of developer settings rows that describe a test subject to generate, lets the user
 * edit it, and then writes that subject and its cards through the data managers.
 * getSettingsDataFlow fills the rows once from the default params and exposes them as a state
 * flow. handleSettingsDataUpdate routes each row update by type to a handler, which clamps the
 * value, replaces params with a copy, swaps in the matching row and then re-emits. params and the
 * data list are shared mutable state that every handler keeps in step. createSubject reads params
 * when it is called, saves the subject, then saves one card per counted card with per-direction
 * activation status, learning progress and an annotation.
 */
package de.obviza.shared.data.data_store.settings

import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import de.obviza.shared.data.crashlytics.firebaseCrashlyticsEvent
import de.obviza.shared.data.data_manager.activation_status.CardActivationStatusDataManager
import de.obviza.shared.data.data_manager.annotation.CardAnnotationDataManager
import de.obviza.shared.data.data_manager.card.CardDataManager
import de.obviza.shared.data.data_manager.learning_progress.LearningProgressDataManager
import de.obviza.shared.data.data_manager.subject.SubjectDataManager
import de.obviza.shared.data.data_manager.unit.UnitDataManager
import de.obviza.shared.data.db.util.CardManager
import de.obviza.shared.domain.data_store.settings.ContentDevSettingsDataStore
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.ResourcesManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.SupportedLanguage
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.settings.SettingsDataHolder
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.content.DirectionParamsContentDevSettingsModel
import de.obviza.shared.domain.model.settings.content.SubjectParamsContentDevSettingsModel
import de.obviza.shared.domain.model.settings.type.ContentDevSettingType.CARDS_QUANTITY
import de.obviza.shared.domain.model.settings.type.ContentDevSettingType.IS_CARDS_QUANTITY_X10
import de.obviza.shared.domain.model.settings.type.ContentDevSettingType.NORMAL_DIRECTION_HEADER
import de.obviza.shared.domain.model.settings.type.ContentDevSettingType.NORMAL_DIRECTION_IS_ACTIVE
import de.obviza.shared.domain.model.settings.type.ContentDevSettingType.NORMAL_DIRECTION_IS_DUE_NOW
import de.obviza.shared.domain.model.settings.type.ContentDevSettingType.NORMAL_DIRECTION_PHASE
import de.obviza.shared.domain.model.settings.type.ContentDevSettingType.OPPOSITE_DIRECTION_HEADER
import de.obviza.shared.domain.model.settings.type.ContentDevSettingType.OPPOSITE_DIRECTION_IS_ACTIVE
import de.obviza.shared.domain.model.settings.type.ContentDevSettingType.OPPOSITE_DIRECTION_IS_DUE_NOW
import de.obviza.shared.domain.model.settings.type.ContentDevSettingType.OPPOSITE_DIRECTION_PHASE
import de.obviza.shared.domain.model.settings.type.ContentDevSettingType.SUBJECT_HEADER
import de.obviza.shared.domain.model.settings.type.ContentDevSettingType.SUBJECT_NAME
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class ContentDevSettingsDataStoreImpl(
    private val subjectDataManager: SubjectDataManager,
    private val unitDataManager: UnitDataManager,
    private val appSettingsManager: AppSettingsManager,
    private val dateTimeManager: DateTimeManager,
    private val resourcesManager: ResourcesManager,
    private val cardDataManager: CardDataManager,
    private val cardManager: CardManager,
    private val activationStatusDataManager: CardActivationStatusDataManager,
    private val learningProgressDataManager: LearningProgressDataManager,
    private val cardAnnotationDataManager: CardAnnotationDataManager,
    private val crashlyticsManager: CrashlyticsManager,
) : ContentDevSettingsDataStore {

    /**
     * Current choices for the subject to generate. Handlers replace it with a copy instead of
     * changing it in place, and createSubject reads whatever it holds at call time.
     */
    private var params = getDefaultParams()
    /**
     * The rows shown to the user. This is the same list object that is handed to
     * SettingsDataHolder, and handlers change it in place by index.
     */
    private val data = mutableListOf<SettingsDataModel>()
    /**
     * Starts with a holder around the still-empty list. emitData later puts a new holder around
     * the same list.
     */
    private val dataFlow = MutableStateFlow(SettingsDataHolder(data))

    /**
     * Fills the rows only on the first call. The empty check stops later calls from appending a
     * second copy of every row. The rows reflect params as they are at fill time.
     */
    override fun getSettingsDataFlow(): Flow<SettingsDataHolder> {
        if (data.isEmpty()) fillData()
        return dataFlow
    }

    /**
     * Appends rows in a fixed order: the normal direction block, the opposite direction block,
     * then the subject block. A direction block appears only if params has an entry for that
     * direction. With the default params both exist, giving 4 + 4 + 4 = 12 rows. Handlers find
     * rows by type, so each type must appear once.
     */
    private fun fillData() {
        params.directions[LearningDirection.NORMAL]?.let { model ->
            data += SettingsDataModel.HeaderLabel(
                type = NORMAL_DIRECTION_HEADER,
                text = TextRes.ContentDevSettingsItemNormalDirectionHeader,
            )
            // Both arrows start enabled. This matches updateDirectionPhase for the default phase 1
            // on an inactive direction: the minimum is 0 and the maximum is 7, so both steps are
            // possible.
            data += SettingsDataModel.Counter(
                type = NORMAL_DIRECTION_PHASE,
                title = TextRes.ContentDevSettingsItemNormalDirectionPhaseTitle,
                count = TextRes.Raw(model.phase.toString()),
                lessEnabled = true,
                moreEnabled = true,
                false,
                null,
            )
            data += SettingsDataModel.State(
                type = NORMAL_DIRECTION_IS_ACTIVE,
                title = TextRes.ContentDevSettingsItemNormalDirectionIsActiveTitle,
                state = model.isActive,
                null,
                false,
                null,
            )
            data += SettingsDataModel.State(
                type = NORMAL_DIRECTION_IS_DUE_NOW,
                title = TextRes.ContentDevSettingsItemNormalDirectionIsDueNowTitle,
                state = model.isDueNow,
                null,
                false,
                null,
            )
        }
        // Same four rows as the normal block, keyed by the opposite direction's types so the
        // handlers can tell them apart.
        params.directions[LearningDirection.OPPOSITE]?.let { model ->
            data += SettingsDataModel.HeaderLabel(
                type = OPPOSITE_DIRECTION_HEADER,
                text = TextRes.ContentDevSettingsItemOppositeDirectionHeader,
            )
            data += SettingsDataModel.Counter(
                type = OPPOSITE_DIRECTION_PHASE,
                title = TextRes.ContentDevSettingsItemOppositeDirectionPhaseTitle,
                count = TextRes.Raw(model.phase.toString()),
                lessEnabled = true,
                moreEnabled = true,
                false,
                null,
            )
            data += SettingsDataModel.State(
                type = OPPOSITE_DIRECTION_IS_ACTIVE,
                title = TextRes.ContentDevSettingsItemOppositeDirectionIsActiveTitle,
                state = model.isActive,
                null,
                false,
                null,
            )
            data += SettingsDataModel.State(
                type = OPPOSITE_DIRECTION_IS_DUE_NOW,
                title = TextRes.ContentDevSettingsItemOppositeDirectionIsDueNowTitle,
                state = model.isDueNow,
                null,
                false,
                null,
            )
        }
        data += SettingsDataModel.HeaderLabel(
            type = SUBJECT_HEADER,
            text = TextRes.ContentDevSettingsItemSubjectHeader,
        )
        // Toggle for the step size used by the cards quantity counter; see handleCardsCount.
        data += SettingsDataModel.State(
            type = IS_CARDS_QUANTITY_X10,
            title = TextRes.ContentDevSettingsItemCardsQuantityMultiplierTitle,
            state = params.isCardsCountX10,
            null,
            false,
            null,
        )
        // The count starts at MIN_CARDS_COUNT (1), so the less arrow starts disabled, as
        // handleCardsCount would compute.
        data += SettingsDataModel.Counter(
            type = CARDS_QUANTITY,
            title = TextRes.ContentDevSettingsItemCardsQuantityTitle,
            count = TextRes.Raw(params.cardsCount.toString()),
            lessEnabled = false,
            moreEnabled = true,
            false,
            null,
        )
        // A Counter row whose count text is the subject name rather than a number. Its arrows step
        // subjectNum, which starts at MIN_SUBJECT_NUM, so less starts disabled.
        data += SettingsDataModel.Counter(
            type = SUBJECT_NAME,
            title = TextRes.ContentDevSettingsItemSubjectNameTitle,
            count = TextRes.Raw(params.subjectName),
            lessEnabled = false,
            moreEnabled = true,
            false,
            null,
        )
    }

    /**
     * Defaults: both directions at phase 1, inactive and not due; one card with a step of 1;
     * subject number 1, named "Subject 1".
     */
    private fun getDefaultParams(): SubjectParamsContentDevSettingsModel {
        val directions = mapOf(
            LearningDirection.NORMAL to DirectionParamsContentDevSettingsModel(
                phase = 1,
                isActive = false,
                isDueNow = false,
            ),
            LearningDirection.OPPOSITE to DirectionParamsContentDevSettingsModel(
                phase = 1,
                isActive = false,
                isDueNow = false,
            ),
        )
        return SubjectParamsContentDevSettingsModel(
            directions = directions,
            cardsCount = 1,
            isCardsCountX10 = false,
            subjectName = getSubjectName(MIN_SUBJECT_NUM),
            subjectNum = MIN_SUBJECT_NUM,
        )
    }

    /**
     * Dispatches by row type to a synchronous handler. Any exception, such as a failed require for
     * the wrong Update kind or a failed cast of the row, is caught by runCatching and returned as
     * a failure. When that happens emitData is skipped.
     */
    override suspend fun handleSettingsDataUpdate(model: SettingsDataModel.Update<*>): Result<Unit> {
        return runCatching {
            when (model.type) {
                // Normal direction
                NORMAL_DIRECTION_PHASE -> handleDirectionPhase(model, LearningDirection.NORMAL)
                NORMAL_DIRECTION_IS_ACTIVE -> handleDirectionActivation(
                    model,
                    LearningDirection.NORMAL,
                )
                NORMAL_DIRECTION_IS_DUE_NOW -> handleDirectionDue(model, LearningDirection.NORMAL)
                // Opposite direction
                OPPOSITE_DIRECTION_PHASE -> handleDirectionPhase(model, LearningDirection.OPPOSITE)
                OPPOSITE_DIRECTION_IS_ACTIVE -> handleDirectionActivation(
                    model,
                    LearningDirection.OPPOSITE,
                )
                OPPOSITE_DIRECTION_IS_DUE_NOW -> handleDirectionDue(
                    model,
                    LearningDirection.OPPOSITE,
                )
                // Subject
                CARDS_QUANTITY -> handleCardsCount(model)
                IS_CARDS_QUANTITY_X10 -> handleCardsCountStep(model)
                SUBJECT_NAME -> handleSubjectName(model)
            }
            // Re-emits only after the handler has changed data, so collectors receive the updated
            // rows.
            emitData()
        }
    }

    /**
     * Steps run in order: ids, default unit id, user id, time, then build and save the subject.
     * getOrThrow makes a failed subject save abort before any card is created. Cards are saved one
     * by one, and nothing here removes cards that were already saved if a later one fails. Any
     * failure is sent to crashlytics and returned.
     */
    override suspend fun createSubject(): Result<MessageInfo> {
        return runCatching {
            // The id depends only on the number. For example, subject number 3 gives
            // "AutomationTest_Subject_3", so creating the same number twice uses the same id.
            val subjectId = getSubjectId(params.subjectNum)
            val defaultUnitId = unitDataManager.getDefaultUnitId(subjectId = subjectId)
            val currentUserId = appSettingsManager.requireCurrentUserId()
            val currentTime = dateTimeManager.currentTimeInMillis()
            // Languages are fixed, with German as primary and English as secondary. The same
            // currentTime is used as the subject's modification date.
            val subjectModel = subjectDataManager.generateSubject(
                id = subjectId,
                subjectName = params.subjectName,
                primaryLanguageIso = SupportedLanguage.GERMAN.isoCode,
                secondaryLanguageIso = SupportedLanguage.ENGLISH.isoCode,
                ownerId = currentUserId,
                currentTime,
            )
            val defaultUnitTitle = resourcesManager.getString(textRes = TextRes.InputDefaultUnitTitle)
            subjectDataManager.saveSubject(
                subject = subjectModel,
                defaultUnitName = defaultUnitTitle,
                defaultUnitId = defaultUnitId,
                ownerId = currentUserId,
                modificationDate = currentTime,
            ).getOrThrow()
            // repeat passes a 0-based index, and cardNum + 1 turns it into 1..cardsCount. For
            // example, cardsCount 3 on subject 2 gives card ids ending in _2_1, _2_2 and _2_3.
            repeat(params.cardsCount) { cardNum ->
                val subjectNum = params.subjectNum
                val directions = params.directions
                createCard(
                    subjectNum = subjectNum,
                    subjectId = subjectId,
                    currentUserId = currentUserId,
                    defaultUnitId = defaultUnitId,
                    cardNum = cardNum + 1,
                    directions = directions,
                )
            }
            // Reached only if the subject and every card were saved.
            return@runCatching MessageInfo(
                title = TextRes.ContentDevSettingsMsgCreateSubjectTitle,
                subtitle = null,
                ico = ImageRes.IcoChecked,
                type = MessageInfo.Type.SUCCESS,
            )
        }.onFailure { error ->
            crashlyticsManager.obtainEvent(event = error.firebaseCrashlyticsEvent())
        }
    }

    /**
     * Builds one card: text, a question/answer id per direction, activation statuses, learning
     * progress, the card entity and its annotation. All of these are stored in one saveCard call.
     */
    private suspend fun createCard(
        subjectNum: Int,
        subjectId: String,
        currentUserId: String,
        defaultUnitId: String,
        cardNum: Int,
        directions: Map<LearningDirection, DirectionParamsContentDevSettingsModel>,
    ) {
        // Each card reads its own timestamp, separate from the subject's currentTime.
        val currentTime = dateTimeManager.currentTimeInMillis()
        val cardId = getCardId(subjectNum, cardNum)
        // For subject 2, card 5, this gives "question 2_5" and "answer 2_5", with empty lists
        // passed for the other two arguments.
        val front = cardManager.generateCardText(text = "question ${subjectNum}_$cardNum", emptyList(), emptyList())
        val back = cardManager.generateCardText(text = "answer ${subjectNum}_$cardNum", emptyList(), emptyList())
        // One id per direction, computed from the front text, the back text and the direction.
        val questionAnswerIds = listOf(
            LearningDirection.NORMAL,
            LearningDirection.OPPOSITE,
        ).associateWith { direction ->
            cardManager.generateQuestionAnswerId(front, back, direction)
        }
        // Takes the statuses keyed by direction and overwrites their ids with the computed
        // questionAnswerId. Activity comes from the direction settings, and a missing direction
        // counts as inactive. getValue throws if the returned map has a key other than NORMAL or
        // OPPOSITE.
        val activationStatusEntities = activationStatusDataManager.getAllCardActivationStatuses(
            cardId = cardId,
            subjectId = subjectId,
            question = front,
            answer = back,
            subjectOwnerId = currentUserId,
            ownerId = currentUserId,
            cardOwnerId = currentUserId,
        ).mapValues { (direction, status) ->
            val questionAnswerId = questionAnswerIds.getValue(direction)
            status.copy(
                questionAnswerId = questionAnswerId,
                id = questionAnswerId,
                active = directions[direction]?.isActive ?: false,
                modifiedOn = currentTime,
            )
        }

        // Built from the statuses so both maps share the same keys. A direction with no settings
        // gets phase 0 and is not due.
        val progressEntities = activationStatusEntities.mapValues { (direction, status) ->
            val phase = directions[direction]?.phase ?: 0
            val isDueNow = directions[direction]?.isDueNow ?: false
            learningProgressDataManager.getLearningProgressForCardContentDevSettings(
                currentTime = currentTime,
                isDueToday = isDueNow,
                currentPhase = phase,
                questionAnswerId = status.questionAnswerId,
                ownerId = currentUserId,
            )
        }
        // The card entity stores the normal direction's id. If it is missing, checkNotNull throws
        // IllegalStateException with this message, which createSubject's runCatching catches.
        val questionAnswerId = checkNotNull(
            progressEntities[LearningDirection.NORMAL]?.questionAnswerId
        ) {
            "questionAnswerId can not be null"
        }
        val cardEntity = cardDataManager.generateCard(
            cardId = cardId,
            subjectId = subjectId,
            unitId = defaultUnitId,
            questionAnswerId = questionAnswerId,
            question = front,
            answer = back,
            ownerId = currentUserId,
            plainQuestion = cardManager.getPlainCardText(front),
            plainAnswer = cardManager.getPlainCardText(back),
            modificationDate = currentTime,
        )
        // Every generated card gets empty question and answer annotations.
        val annotationEntity = cardAnnotationDataManager.generateCardAnnotation(
            cardId = cardId,
            subjectId = subjectId,
            questionAnnotation = emptyString(),
            answerAnnotation = emptyString(),
            ownerId = currentUserId,
            modificationDate = currentTime,
        )
        // getOrThrow turns a failed save into an exception, which ends the repeat loop in
        // createSubject.
        cardDataManager.saveCard(
            card = cardEntity,
            cardAnnotation = annotationEntity,
            updatedActivationStatuses = activationStatusEntities.values,
            updatedLearningProgresses = progressEntities.values,
            modificationDate = currentTime,
        ).getOrThrow()
    }

    /**
     * For example, (2, 5) gives "AutomationTest_Card_2_5".
     */
    private fun getCardId(subjectIndex: Int, cardIndex: Int): String {
        return "${CARD_ID_TEMPLATE}_${subjectIndex}_${cardIndex}"
    }

    private fun getSubjectId(subjectIndex: Int): String {
        return "${SUBJECT_ID_TEMPLATE}_${subjectIndex}"
    }

    /**
     * Used both for params.subjectName and for the text shown in the SUBJECT_NAME row, e.g.
     * "Subject 4".
     */
    private fun getSubjectName(subjectIndex: Int): String {
        return "Subject $subjectIndex"
    }

    /**
     * The Int value is a step added to the current phase, not a new phase. The method returns
     * without changes if the direction is missing from params or no row of this type exists.
     * require throws IllegalArgumentException for a non-Int update.
     */
    private fun handleDirectionPhase(
        model: SettingsDataModel.Update<*>,
        learningDirection: LearningDirection
    ) {
        require(model is SettingsDataModel.Update.Int)
        val value = model.value
        val data = data
        // A copy, so params gets a new map. updateDirectionPhase writes the changed direction into
        // this copy.
        val directions = params.directions.toMutableMap()
        val directionContent = directions[learningDirection] ?: return
        val index = data.indexOfFirst { it.type == model.type }.takeIf { it != -1 }
        if (index != null) {
            val original = data[index] as SettingsDataModel.Counter
            val updatedState = updateDirectionPhase(
                state = original,
                value = value,
                mutableDirections = directions,
                learningDirection = learningDirection,
                directionContent = directionContent,
            )
            // params and the row are updated together, so the shown count matches the phase that
            // createSubject will use.
            params = params.copy(directions = directions)
            data[index] = updatedState
        }
    }

    /**
     * Clamps the phase to minValue..maxValue and sets the arrow flags from the result. value
     * defaults to 0 so the activation handler can re-clamp without stepping. Example: active at
     * phase 0 with value 0 gives 1, less disabled and more enabled. Inactive at phase 7 with value
     * +1 stays 7, with more disabled.
     */
    private fun updateDirectionPhase(
        state: SettingsDataModel.Counter,
        value: Int = 0,
        mutableDirections: MutableMap<LearningDirection, DirectionParamsContentDevSettingsModel>,
        learningDirection: LearningDirection,
        directionContent: DirectionParamsContentDevSettingsModel
    ): SettingsDataModel.Counter {
        // An active direction can not stay in phase 0
        val minValue = if (directionContent.isActive) 1 else 0
        // Fixed upper bound for any direction's phase.
        val maxValue = 7
        val changedPhase = (directionContent.phase + value).coerceIn(minValue..maxValue)
        mutableDirections[learningDirection] = directionContent.copy(
            phase = changedPhase,
        )
        return state.copy(
            count = TextRes.Raw(changedPhase.toString()),
            lessEnabled = changedPhase > minValue,
            moreEnabled = changedPhase < maxValue,
        )
    }

    /**
     * Sets the direction's active flag and re-clamps its phase row, because activity raises the
     * minimum phase. Example: at phase 0, activating moves the phase to 1 and disables less.
     * Deactivating at phase 1 lowers the minimum to 0 and enables less again.
     */
    private fun handleDirectionActivation(
        model: SettingsDataModel.Update<*>,
        learningDirection: LearningDirection
    ) {
        require(model is SettingsDataModel.Update.Boolean)
        val value = model.value
        val data = data
        val directions = params.directions.toMutableMap()
        val directionContent = directions[learningDirection] ?: return
        val index = data.indexOfFirst { it.type == model.type }.takeIf { it != -1 }
        if (index != null) {
            val original = data[index] as SettingsDataModel.State
            val updatedState = original.copy(
                state = value,
            )
            // newDirection, not directionContent, is passed on below, so the clamp uses the new
            // isActive. updateDirectionPhase then overwrites this map entry with a copy of
            // newDirection, which keeps the new flag.
            val newDirection = directionContent.copy(isActive = value)
            directions[learningDirection] = newDirection
            // The phase row that belongs to the same direction as the toggled row.
            val directionPhaseType = if (learningDirection == LearningDirection.NORMAL) {
                NORMAL_DIRECTION_PHASE
            } else {
                OPPOSITE_DIRECTION_PHASE
            }
            data.indexOfFirst { it.type == directionPhaseType }
                .takeIf { it != -1 }
                ?.let { phaseIndex ->
                    val phaseState = data[phaseIndex] as SettingsDataModel.Counter
                    data[phaseIndex] = updateDirectionPhase(
                        state = phaseState,
                        mutableDirections = directions,
                        learningDirection = learningDirection,
                        directionContent = newDirection,
                    )
                }
            // Written after the phase re-clamp, so params holds both the new flag and the clamped
            // phase.
            params = params.copy(directions = directions)
            data[index] = updatedState
        }
    }

    /**
     * Only flips isDueNow; phase and activity stay unchanged. createSubject passes the flag on as
     * isDueToday.
     */
    private fun handleDirectionDue(
        model: SettingsDataModel.Update<*>,
        learningDirection: LearningDirection
    ) {
        require(model is SettingsDataModel.Update.Boolean)
        val value = model.value
        val data = data
        val directions = params.directions.toMutableMap()
        val directionContent = directions[learningDirection] ?: return
        val index = data.indexOfFirst { it.type == model.type }.takeIf { it != -1 }
        if (index != null) {
            val original = data[index] as SettingsDataModel.State
            val updatedState = original.copy(
                state = value,
            )
            directions[learningDirection] = directionContent.copy(
                isDueNow = value,
            )
            params = params.copy(directions = directions)
            data[index] = updatedState
        }
    }

    /**
     * The Int value is a step, multiplied by 10 when the x10 toggle is on, then clamped to 1..50.
     * Examples: 1 with x10 and +1 gives 11, and -1 then gives 1. 45 with x10 and +1 clamps to 50,
     * which disables more.
     */
    private fun handleCardsCount(model: SettingsDataModel.Update<*>) {
        require(model is SettingsDataModel.Update.Int)
        val value = model.value
        val data = data
        val index = data.indexOfFirst { it.type == model.type }.takeIf { it != -1 }
        if (index != null) {
            val original = data[index] as SettingsDataModel.Counter
            // Shadows the raw step with the scaled step used in the sum below.
            val value = (if (params.isCardsCountX10) 10 else 1) * value
            val maxValue = MAX_CARDS_COUNT
            val changedCardsCount = (params.cardsCount + value).coerceIn(MIN_CARDS_COUNT..maxValue)
            params = params.copy(
                cardsCount = changedCardsCount,
            )
            data[index] = original.copy(
                count = TextRes.Raw(changedCardsCount.toString()),
                moreEnabled = changedCardsCount < maxValue,
                lessEnabled = changedCardsCount > MIN_CARDS_COUNT,
            )
        }
    }

    /**
     * Changes only the step size. The count stays as it is, so it need not be a multiple of 10
     * after the toggle.
     */
    private fun handleCardsCountStep(model: SettingsDataModel.Update<*>) {
        require(model is SettingsDataModel.Update.Boolean)
        val value = model.value
        val data = data
        val index = data.indexOfFirst { it.type == model.type }.takeIf { it != -1 }
        if (index != null) {
            val original = data[index] as SettingsDataModel.State
            val updatedState = original.copy(
                state = value,
            )
            params = params.copy(isCardsCountX10 = value)
            data[index] = updatedState
        }
    }

    /**
     * The Int value steps the subject number within 1..9, and the name is rebuilt from the result.
     * Example: at 9, +1 stays 9 with more disabled. Changing the number also changes the ids that
     * createSubject uses.
     */
    private fun handleSubjectName(model: SettingsDataModel.Update<*>) {
        require(model is SettingsDataModel.Update.Int)
        val value = model.value
        val data = data
        val index = data.indexOfFirst { it.type == model.type }.takeIf { it != -1 }
        if (index != null) {
            val original = data[index] as SettingsDataModel.Counter
            val maxValue = MAX_SUBJECT_NUM
            val changedSubjectNumber = (params.subjectNum + value).coerceIn(MIN_SUBJECT_NUM..maxValue)
            val subjectName = getSubjectName(subjectIndex = changedSubjectNumber)
            params = params.copy(
                subjectName = subjectName,
                subjectNum = changedSubjectNumber,
            )
            data[index] = original.copy(
                count = TextRes.Raw(subjectName),
                moreEnabled = changedSubjectNumber < maxValue,
                lessEnabled = changedSubjectNumber > MIN_SUBJECT_NUM,
            )
        }
    }

    /**
     * Wraps the same, already changed list in a new holder and sets it as the flow's value.
     */
    private fun emitData() {
        dataFlow.update { SettingsDataHolder(data) }
    }

    /**
     * Bounds for the subject number (1..9) and the card count (1..50), and the prefixes for the
     * generated subject and card ids.
     */
    companion object {
        private const val MIN_SUBJECT_NUM = 1
        private const val MAX_SUBJECT_NUM = 9
        private const val MIN_CARDS_COUNT = 1
        private const val MAX_CARDS_COUNT = 50
        private const val SUBJECT_ID_TEMPLATE = "AutomationTest_Subject"
        private const val CARD_ID_TEMPLATE = "AutomationTest_Card"
    }
}
