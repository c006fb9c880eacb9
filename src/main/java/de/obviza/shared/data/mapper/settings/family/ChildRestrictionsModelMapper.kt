package de.obviza.shared.data.mapper.settings.family

import de.obviza.shared.data.net.user.dto.response.ParentLocksContent
import de.obviza.shared.domain.model.settings.family_settings.ChildRestrictionsModel

/**
 * Maps [ParentLocksContent] to [ChildRestrictionsModel].
 */
class ChildRestrictionsModelMapper {

  /**
   * Maps [dto] to the domain model.
   */
  fun toModel(dto: ParentLocksContent): ChildRestrictionsModel = ChildRestrictionsModel(
    phasePresetAccessLock = dto.phasePrefAccess,
    libraryAccessLock = dto.libraryAccess,
    learnedRelearnedAccessLock = dto.learnedRelearnedAccess,
    resetPhaseOnBadAnswerLock = dto.resetPhaseOnBadAnswerLock,
    practiceSettingsLockWeb = dto.practiceSettingsLockWeb,
    practiceSettingsLockMobile = dto.practiceSettingsLockMobile,
    isUseFirstNameLocked = dto.useFirstNameLock,
    onlyLearningGamesLock = dto.onlyLearningGames,
    isIgnoreCaseLocked = dto.ignoreCaseLock,
    isTolerateTyposLocked = dto.tolerateTyposLock
  )
}
