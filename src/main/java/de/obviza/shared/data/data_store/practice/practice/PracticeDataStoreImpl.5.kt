package de.obviza.shared.data.data_store.practice.practice

import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.data.analytics.event.amplitude.AmplitudeEventProvider
import de.obviza.shared.data.data_manager.card.CardDataManager
import de.obviza.shared.data.data_manager.sync.SyncJobDataManager
import de.obviza.shared.domain.data_store.practice.practice.PracticeDataStore
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.practice.practice.PracticeCardModel
import de.obviza.shared.domain.model.practice.practice.PracticeCardStatusModel
import de.obviza.shared.domain.model.practice.practice.PracticeMetadataModel
import de.obviza.shared.domain.model.practice.practice.PracticeMode
import de.obviza.shared.domain.model.practice.practice.PracticeSettingsModel
import de.obviza.shared.domain.model.practice.practice.TeltetecPenStatus
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeTeltetecBluetoothPermissionRequestDataBundle
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeTeltetecTrainingComponentDataBundle
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.teltetec.domain.model.TeltetecHypothesesModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class PracticeDataStoreImpl(
    private val cardDataManager: CardDataManager,
    private val dateTimeManager: DateTimeManager,
    private val userSettingsManager: UserSettingsManager,
    private val appSettingsManager: AppSettingsManager,
    private val syncJobDataManager: SyncJobDataManager,
    private val analyticsManager: AnalyticsManager,
    private val amplitudeEventProvider: AmplitudeEventProvider,
    private val practiceMetadataFlow: MutableStateFlow<PracticeMetadataModel>,
    private val practiceCardStatusFlow: MutableStateFlow<PracticeCardStatusModel>,
    private val practiceSettingsFlow: MutableStateFlow<PracticeSettingsModel>,
    private val currentCardFlow: MutableStateFlow<PracticeCardModel>,
) : PracticeDataStore {

    // region Public methods ---------------------------------------------------------------------------------------------------------------------

    override suspend fun getTeltetecActionDataBundle(): Result<DataBundle?> {
        // Any exception from reading metadata or emitting a message becomes a failed Result. For
        // statuses that only show a message, success carries null.
        val bundle: Result<DataBundle?> = runCatching {
            val pauseReason = getPracticeMetadata().teltetecMetadata.teltetecPenStatus
            when (pauseReason) {
                TeltetecPenStatus.LANGUAGE_NOT_SUPPORTED -> {
                    emitMessage(
                        MessageInfo(
                            icon = ImageRes.IcoTeltetec,
                            title = TextRes.PracticeToastTeltetecLanguageNotSupportedTitle,
                            subtitle = TextRes.PracticeToastTeltetecLanguageNotSupportedSubtitle,
                            type = MessageInfo.Type.DEFAULT,
                        )
                    )
                    null
                }

                TeltetecPenStatus.SUBJECT_NOT_SUPPORTED -> {
                    emitMessage(
                        MessageInfo(
                            icon = ImageRes.IcoTeltetec,
                            title = null,
                            subtitle = TextRes.PracticeToastTeltetecSubjectNotSupportedSubtitle,
                            type = MessageInfo.Type.DEFAULT,
                        )
                    )
                    null
                }

                TeltetecPenStatus.PLUS_REQUIRED -> {
                    emitMessage(
                        MessageInfo(
                            icon = ImageRes.IcoPlus,
                            title = TextRes.PracticeToastTeltetecPlusRequiredSubtitle,
                            subtitle = TextRes.PracticeToastTeltetecPlusRequiredTitle,
                            type = MessageInfo.Type.NEED_PLUS,
                        )
                    )
                    null
                }

                // Only NOT_TRAINED and NO_PERMISSION return a bundle for the caller to show. Every
                // other status either shows a message or does nothing.
                TeltetecPenStatus.NOT_TRAINED ->
                    PracticeTeltetecTrainingComponentDataBundle()

                TeltetecPenStatus.NO_PERMISSION ->
                    PracticeTeltetecBluetoothPermissionRequestDataBundle()

                TeltetecPenStatus.NOT_CONNECTED -> {
                    emitMessage(
                        MessageInfo(
                            icon = ImageRes.IcoTeltetec,
                            title = TextRes.PracticeToastTeltetecNotConnectedTitle,
                            subtitle = TextRes.PracticeToastTeltetecNotConnectedSubtitle,
                            type = MessageInfo.Type.DEFAULT,
                        )
                    )
                    null
                }

                TeltetecPenStatus.CONNECTED -> {
                    emitMessage(
                        MessageInfo(
                            icon = ImageRes.IcoTeltetec,
                            title = TextRes.PracticeToastTeltetecPreparingTitle,
                            subtitle = null,
                            type = MessageInfo.Type.DEFAULT,
                        )
                    )
                    null
                }

                TeltetecPenStatus.RECOGNITION -> {
                    emitPenRecognisingStateMessage()
                    null
                }

                else -> null
            }
        }

        return bundle
    }

    // endregion Public methods ------------------------------------------------------------------------------------------------------------------

    // region Internal methods -------------------------------------------------------------------------------------------------------------------

    /**
     * Prefers the suggestion equal to the plain card answer, otherwise selects the first suggestion if it exists
     */
    private fun selectTeltetecSuggestion(
        hypotheses: TeltetecHypothesesModel,
        answer: HtmlSource,
    ): String {
        val suggestions = hypotheses.hypos

        // The answer is compared as plain text, and it must match a suggestion exactly to be
        // preferred.
        val formattedAnswer = cardDataManager.getPlainCardText(answer.toString())

        // The empty list is checked first because first() throws on an empty list. With no
        // suggestions the result is an empty string.
        return if (suggestions.isEmpty()) {
            emptyString()
        } else if (suggestions.contains(formattedAnswer)) {
            formattedAnswer
        } else {
            suggestions.first()
        }
    }

    private suspend fun emitPenRecognisingStateMessage() {
        // The battery value is shown in the subtitle exactly as its string form.
        val battery = getPracticeMetadata().teltetecMetadata.battery.toString()

        emitMessage(
            MessageInfo(
                icon = ImageRes.IcoTeltetec,
                title = TextRes.PracticeToastTeltetecCanStartWritingTitle,
                subtitle = TextRes.PracticeToastTeltetecCanStartWritingSubtitle(battery),
                type = MessageInfo.Type.SUCCESS
            )
        )
    }

    /**
     * The event is built from the metadata as it stands when the method is called.
     */
    private fun logPracticeStartedEvent() {
        val metadata = getPracticeMetadata()
        analyticsManager.sendEvent(
            amplitudeEventProvider.getPracticeStartedEvent(
                practiceType = metadata.practiceType.value,
                cardAmount = metadata.allCardsCount,
                learningDirection = metadata.learningDirection.value
            )
        )
    }

    private fun emitCard(cardModel: PracticeCardModel) {
        // The update replaces the whole value. A StateFlow does not re-emit a value equal to the
        // current one, so collectors see no repeat for an identical card.
        currentCardFlow.update { cardModel }
    }

    private fun emitPracticeMetadata(practiceMetadata: PracticeMetadataModel) {
        practiceMetadataFlow.update { practiceMetadata }
    }

    private fun emitPracticeCardStatus(practiceCardStatus: PracticeCardStatusModel) {
        practiceCardStatusFlow.update { practiceCardStatus }
    }

    // endregion Internal methods ----------------------------------------------------------------------------------------------------------------

    override suspend fun invertAutoPlayAudioSetting(): Result<Unit> = runCatching {
        // This flips the current value. Calling it twice restores the original setting.
        val autoPlayAudio = !getPracticeSettings().autoPlayAudio

        // Save change locally
        userSettingsManager.setAudioPlaybackSetting(autoPlayAudio)

        // Change [PracticeSettingsModel] for UI
        emitSettings(
            getPracticeSettings().copy(
                autoPlayAudio = autoPlayAudio
            )
        )

        // The sync job is queued only after the local save and the UI update. If it throws, the
        // runCatching turns that into a failure, but the earlier changes remain.
        syncSettingChangesJob()
    }

    private fun syncSettingChangesJob() {
        // The preferences content type's id is also used as the record id. The record is stamped
        // with the current time in milliseconds.
        syncJobDataManager.generateAndSaveSyncPutUpdate(
            id = ContentType.PREFERENCES.id,
            contentType = ContentType.PREFERENCES,
            lastModifiedEpoch = dateTimeManager.currentTimeInMillis(),
            userId = appSettingsManager.requireCurrentUserId()
        )
    }

    override suspend fun invertInputEnabledSetting(): Result<Unit> = runCatching {

        // A parent lock shows a message and returns success without changing, saving or syncing
        // the setting.
        if (getPracticeSettings().isParentInputLocked) {
            emitMessage(
                MessageInfo(
                    icon = ImageRes.IcoInfo,
                    title = null,
                    subtitle = TextRes.PracticeMsgInputLockedByParentSubtitle,
                    type = MessageInfo.Type.DEFAULT,
                )
            )
            return@runCatching
        } else {
            val inputEnabled = !getPracticeSettings().isInputEnabled

            userSettingsManager.setInputEnabled(inputEnabled)

            emitSettings(
                getPracticeSettings().copy(
                    isInputEnabled = inputEnabled
                )
            )

            // This must run after emitSettings. Its default arguments are evaluated at call time,
            // so the mode is built from whatever settings are current at that point.
            updatePracticeModeParams()

            // Reset user input
            emitPracticeMetadata(
                getPracticeMetadata().copy(
                    isTeltetecInputModeActive = false,
                    teltetecSuggestion = null
                )
            )
            syncSettingChangesJob()
        }
    }

    private fun emitSettings(settings: PracticeSettingsModel) {
        practiceSettingsFlow.update { settings }
    }

    /**
     * Only the user answer changes, and the rest of the card status is kept.
     */
    override fun updateUserAnswer(userAnswer: String): Result<Unit> {
        return runCatching {
            emitPracticeCardStatus(
                getPracticeCardStatus().copy(userAnswer = userAnswer)
            )
        }
    }

    /**
     * Callers may pass the settings or the override flag explicitly. When they don't, the current
     * values are read at the moment of the call.
     */
    private fun updatePracticeModeParams(
        practiceSettings: PracticeSettingsModel = getPracticeSettings(),
        isTeltetecInputModeActive: Boolean = isTeltetecInputModeActive(),
    ) {
        emitPracticeMetadata(
            getPracticeMetadata().copy(
                practiceMode = getPracticeMode(
                    isInputEnabled = practiceSettings.isInputEnabled,
                    isTeltetecInputOverride = isTeltetecInputModeActive,
                    retypeCorrectAnswer = practiceSettings.retypeCorrectAnswer,
                    enforceCorrectAnswer = practiceSettings.enforceCorrectAnswer
                )
            )
        )
    }

    private fun isTeltetecInputModeActive(): Boolean {
        // A blank suggestion counts the same as none, so whitespace from the pen never switches
        // the mode to Teltetec input.
        return !getPracticeCardStatus().teltetecSuggestion.isNullOrBlank()
    }

    private fun getPracticeMode(
        isInputEnabled: Boolean,
        isTeltetecInputOverride: Boolean,
        retypeCorrectAnswer: Boolean,
        enforceCorrectAnswer: Boolean,
    ): PracticeMode {
        // Order matters here. NO_INPUT applies only when input is off and no Teltetec suggestion
        // overrides it. A Teltetec override with input off falls through to the retype checks. When
        // both retype flags are set, retypeCorrectAnswer wins and gives INPUT_ACCEPT_RETYPE.
        return when {
            !isInputEnabled && !isTeltetecInputOverride -> PracticeMode.NO_INPUT
            retypeCorrectAnswer -> PracticeMode.INPUT_ACCEPT_RETYPE
            enforceCorrectAnswer -> PracticeMode.INPUT_RETYPE
            else -> PracticeMode.INPUT_ACCEPT_NEXT
        }
    }

    companion object
}
