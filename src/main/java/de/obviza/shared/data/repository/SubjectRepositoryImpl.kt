/*
 * Creates, edits and deletes subjects through SubjectDataManager, and supports the
 * delete-confirmation and language-picker steps. Most methods wrap their work in runCatching, so a
 * thrown exception comes back to the caller as a failed Result. Create and edit follow the same
 * order: trim the name, validate it, then save with a timestamp from DateTimeManager. Create also
 * adds a default unit and sends an analytics event. The compact-info flow looks up a cover path
 * for each emission before mapping it to a model.
 */
package de.obviza.shared.data.repository

import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.data.analytics.event.amplitude.AmplitudeEventProvider
import de.obviza.shared.data.data_manager.media_manager.MediaDataManager
import de.obviza.shared.data.data_manager.subject.SubjectDataManager
import de.obviza.shared.data.data_manager.unit.UnitDataManager
import de.obviza.shared.data.mapper.input.SubjectCompactInfoModelMapper
import de.obviza.shared.data.util.DeleteSubjectConfirmationCodeProvider
import de.obviza.shared.domain.exception.TextResException
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.ResourcesManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.enums.EventScreen
import de.obviza.shared.domain.model.subject.CreateSubjectLanguagesModel
import de.obviza.shared.domain.model.subject.EditSubjectLanguagesModel
import de.obviza.shared.domain.model.subject.SubjectCompactInfoModel
import de.obviza.shared.domain.repository.SubjectRepository
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class SubjectRepositoryImpl(
    private val subjectDataManager: SubjectDataManager,
    private val appSettingsManager: AppSettingsManager,
    private val confirmationCodeProvider: DeleteSubjectConfirmationCodeProvider,
    private val dateTimeManager: DateTimeManager,
    private val subjectCompactInfoModelMapper: SubjectCompactInfoModelMapper,
    private val mediaDataManager: MediaDataManager,
    private val resourcesManager: ResourcesManager,
    private val unitDataManager: UnitDataManager,
    private val amplitudeEventProvider: AmplitudeEventProvider,
    private val analyticsManager: AnalyticsManager,
) : SubjectRepository {
    override suspend fun deleteSubject(subjectId: String): Result<Unit> {
        // The data manager's Result is returned unchanged, with no runCatching around it. The
        // current time is passed along with the id.
        return subjectDataManager.deleteSubject(subjectId, dateTimeManager.currentTimeInMillis())
    }

    override suspend fun editSubject(
        subjectId: String,
        subjectName: String,
        primaryLanguageIso: String?,
        secondaryLanguageIso: String?,
    ): Result<Unit> {
        return runCatching {
            // The name is trimmed before validation, so the check and the save see the same value:
            // "  Math  " is validated and stored as "Math".
            val subjectNameTrimmed = subjectName.trim()
            // The subject id is passed to validation along with the name, unlike createSubject,
            // which passes only the name.
            if (subjectDataManager.isSubjectValid(subjectId = subjectId, subjectName = subjectNameTrimmed)) {
                subjectDataManager.editSubject(
                    subjectId = subjectId,
                    subjectName = subjectNameTrimmed,
                    primaryLanguageIso = primaryLanguageIso,
                    secondaryLanguageIso = secondaryLanguageIso,
                    modificationDate = dateTimeManager.currentTimeInMillis()
                )
            } else {
                // Because this is thrown inside runCatching, the caller receives Result.failure
                // holding InputSubjectNameError, not a thrown exception.
                throw TextResException(text = TextRes.InputSubjectNameError)
            }
        }
    }

    override suspend fun createSubject(
        subjectName: String,
        primaryLanguageIso: String?,
        secondaryLanguageIso: String?,
        eventScreen: EventScreen
    ): Result<Unit> {
        return runCatching {
            val subjectNameTrimmed = subjectName.trim()
            if (subjectDataManager.isSubjectValid(subjectName = subjectNameTrimmed)) {
                // Any exception from this point on, including one from requireCurrentUserId, also
                // ends as a failed Result.
                val userId = appSettingsManager.requireCurrentUserId()
                val subject = subjectDataManager.generateSubject(
                    subjectName = subjectNameTrimmed,
                    primaryLanguageIso = primaryLanguageIso,
                    secondaryLanguageIso = secondaryLanguageIso,
                    ownerId = userId,
                    modifiedOn = dateTimeManager.currentTimeInMillis(),
                )
                // The default unit's title comes from the InputDefaultUnitTitle text resource
                // through ResourcesManager.
                val unitName = resourcesManager.getString(TextRes.InputDefaultUnitTitle)
                // The time is read again here, so this modificationDate can differ slightly from
                // the modifiedOn given to generateSubject.
                subjectDataManager.saveSubject(
                    subject = subject,
                    defaultUnitName = unitName,
                    defaultUnitId = unitDataManager.getDefaultUnitId(subject.id),
                    ownerId = userId,
                    modificationDate = dateTimeManager.currentTimeInMillis(),
                ).let {
                    // The event is sent only after saveSubject returns. Its return value is
                    // ignored, and if saveSubject throws, no event is sent.
                    analyticsManager.sendEvent(event = amplitudeEventProvider.getCreateSubjectEvent(eventScreen.value))
                }
            } else {
                throw TextResException(text = TextRes.InputSubjectNameError)
            }
        }
    }

    override suspend fun generateConfirmationCode(): Result<String> {
        return runCatching {
            // Any exception from the provider becomes a failed Result.
            confirmationCodeProvider.generateConfirmationCode()
        }
    }

    override fun isSubjectNameNotBlank(subjectName: String): Result<Boolean> {
        return runCatching {
            // Names made only of whitespace count as blank: "   " gives false.
            subjectName.isNotBlank()
        }
    }

    override suspend fun validateConfirmationCode(confirmationCode: String, userInput: String): Result<Boolean> {
        return runCatching {
            // The strings are compared exactly, with no trimming or case folding: input "1234 "
            // does not match code "1234".
            confirmationCode == userInput
        }
    }

    override suspend fun getEditSubjectLanguages(): Result<EditSubjectLanguagesModel> {
        return runCatching {
            subjectDataManager.getEditSubjectLanguages()
        }
    }

    override suspend fun getCreateSubjectLanguages(
        questionLanguageIso: String?,
        answerLanguageIso: String?
    ): Result<CreateSubjectLanguagesModel> {
        return runCatching {
            // The question and answer languages are passed as they are, and either may be null.
            subjectDataManager.getAddSubjectLanguages(
                questionLanguageIso = questionLanguageIso,
                answerLanguageIso = answerLanguageIso
            )
        }
    }

    override fun getSubjectCompactInfoFlow(subjectId: String): Flow<SubjectCompactInfoModel> {
        // Each emitted entity is mapped as it arrives. Errors are not wrapped here and pass on
        // through the flow.
        return subjectDataManager.getSubjectCompactInfoFlow(subjectId).map { infoEntity ->
            val coverPath = infoEntity.imageId?.let { imageId ->
                mediaDataManager.getSubjectCoverPathOrNull(
                    subjectId = subjectId,
                    mediaId = imageId
                )
            }
            subjectCompactInfoModelMapper.toModel(
                dataModel = infoEntity,
                coverPath = coverPath
            )
        }
    }
}
