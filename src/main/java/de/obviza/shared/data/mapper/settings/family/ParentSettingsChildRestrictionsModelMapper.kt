/*
 * Copies the parent lock flags from the ParentLocksContent network DTO into the domain
 * restrictions model field by field, with the same names on both sides and no defaults or
 * conversions. Adding a lock therefore means adding a field to the DTO, to the model and to this
 * mapping.
 */
package de.obviza.shared.data.mapper.settings.family

import de.obviza.shared.data.net.user.dto.response.ParentLocksContent
import de.obviza.shared.domain.model.settings.family_settings.ParentSettingsChildRestrictionsModel

class ParentSettingsChildRestrictionsModelMapper {
    fun toModel(
        dto: ParentLocksContent
    ): ParentSettingsChildRestrictionsModel = ParentSettingsChildRestrictionsModel(
        phasePrefAccess = dto.phasePrefAccess,
        libraryAccess = dto.libraryAccess,
        learnedRelearnedAccess = dto.learnedRelearnedAccess,
        resetPhaseOnBadAnswerLock = dto.resetPhaseOnBadAnswerLock,
        practiceSettingsLockWeb = dto.practiceSettingsLockWeb,
        practiceSettingsLockMobile = dto.practiceSettingsLockMobile,
        useFirstNameLock = dto.useFirstNameLock,
        onlyLearningGames = dto.onlyLearningGames,
        ignoreCaseLock = dto.ignoreCaseLock,
        tolerateTyposLock = dto.tolerateTyposLock
    )
}
