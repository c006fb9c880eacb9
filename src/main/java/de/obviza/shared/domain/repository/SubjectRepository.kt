/*
 * Subject operations: a compact-info Flow per subject id, generation and checking of confirmation
 * codes, language lookups for creating and editing, and suspending create, edit and delete calls.
 * Every call except the Flow returns a Result.
 */
package de.obviza.shared.domain.repository

import de.obviza.shared.domain.model.enums.EventScreen
import de.obviza.shared.domain.model.subject.CreateSubjectLanguagesModel
import de.obviza.shared.domain.model.subject.EditSubjectLanguagesModel
import de.obviza.shared.domain.model.subject.SubjectCompactInfoModel
import kotlinx.coroutines.flow.Flow

interface SubjectRepository {

    fun getSubjectCompactInfoFlow(subjectId: String): Flow<SubjectCompactInfoModel>

    suspend fun generateConfirmationCode(): Result<String>

    /**
     * Takes the expected code and the user's input together, so the caller has to keep the code
     * from generateConfirmationCode between the two calls.
     */
    suspend fun validateConfirmationCode(confirmationCode: String, userInput: String): Result<Boolean>

    /**
     * Both ISO parameters default to null, so a caller may leave out either one.
     */
    suspend fun getCreateSubjectLanguages(
        questionLanguageIso: String? = null,
        answerLanguageIso: String? = null)
    : Result<CreateSubjectLanguagesModel>

    suspend fun getEditSubjectLanguages(): Result<EditSubjectLanguagesModel>

    fun isSubjectNameNotBlank(subjectName: String): Result<Boolean>

    suspend fun createSubject(
        subjectName: String,
        primaryLanguageIso: String?,
        secondaryLanguageIso: String?,
        eventScreen: EventScreen
    ): Result<Unit>
    suspend fun editSubject(subjectId: String, subjectName: String, primaryLanguageIso: String?, secondaryLanguageIso: String?): Result<Unit>
    suspend fun deleteSubject(subjectId: String): Result<Unit>
}
