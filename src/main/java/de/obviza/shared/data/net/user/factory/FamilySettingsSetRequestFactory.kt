/*
 * Maps the domain child-settings model to the request body that sets a child's family settings.
 * The mapping is a straight field copy with no conversion, but some names change on the way. The
 * mobile variants enforceCorrectAnswerMobile and retypeCorrectAnswerMobile land in the unsuffixed
 * enforceCorrectAnswer and retypeCorrectAnswer fields, while the web variants keep their suffix.
 * All lock and access flags from settings.restrictions are moved into a nested ParentLocksContent
 * sent as parentSettings2. A new field on the model reaches the server only once it is added here
 * and to the DTO.
 */
package de.obviza.shared.data.net.user.factory

import de.obviza.shared.data.net.user.dto.response.ParentLocksContent
import de.obviza.shared.data.net.user.dto.response.UserFamilySettingsSetRequest
import de.obviza.shared.domain.model.settings.family_settings.ParentSettingsChildSettingsModel

class FamilySettingsSetRequestFactory {

    fun generateFamilySettingsSetContent(settings: ParentSettingsChildSettingsModel): UserFamilySettingsSetRequest =
        UserFamilySettingsSetRequest(
            inputEnabledForPracticeMobile = settings.inputEnabledForPracticeMobile,
            inputEnabledForPracticeWeb = settings.inputEnabledForPracticeWeb,
            tthLimit = settings.tthLimit,
            enforceCorrectAnswer = settings.enforceCorrectAnswerMobile,
            enforceCorrectAnswerWeb = settings.enforceCorrectAnswerWeb,
            retypeCorrectAnswerWeb = settings.retypeCorrectAnswerWeb,
            retypeCorrectAnswer = settings.retypeCorrectAnswerMobile,
            resetPhaseOnBadAnswer = settings.resetPhaseOnBadAnswer,
            useFirstName = settings.useFirstName,
            parentSettings2 = ParentLocksContent(
                phasePrefAccess = settings.restrictions.phasePrefAccess,
                libraryAccess = settings.restrictions.libraryAccess,
                learnedRelearnedAccess = settings.restrictions.learnedRelearnedAccess,
                resetPhaseOnBadAnswerLock = settings.restrictions.resetPhaseOnBadAnswerLock,
                practiceSettingsLockWeb = settings.restrictions.practiceSettingsLockWeb,
                practiceSettingsLockMobile = settings.restrictions.practiceSettingsLockMobile,
                useFirstNameLock = settings.restrictions.useFirstNameLock,
                onlyLearningGames = settings.restrictions.onlyLearningGames,
                ignoreCaseLock = settings.restrictions.ignoreCaseLock,
                tolerateTyposLock = settings.restrictions.tolerateTyposLock
            )
        )
}
