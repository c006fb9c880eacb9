package de.obviza.shared.data.mapper.settings.family

import de.obviza.shared.data.net.user.dto.response.UserFamilySettingsGetContent
import de.obviza.shared.domain.model.settings.family_settings.ChildSettingsModel

/**
 * Maps [UserFamilySettingsGetContent] to [ChildSettingsModel].
 */
class ChildSettingsModelMapper(
  private val childRestrictionsModelMapper: ChildRestrictionsModelMapper
) {

  /**
   * Maps [dto] to the domain model.
   */
  fun toModel(dto: UserFamilySettingsGetContent): ChildSettingsModel = ChildSettingsModel(
    inputEnabledForPracticeMobile = dto.inputEnabledForPracticeMobile,
    inputEnabledForPracticeWeb = dto.inputEnabledForPracticeWeb,
    tthLimit = dto.tthLimit,
    enforceCorrectAnswerMobile = dto.enforceCorrectAnswer,
    enforceCorrectAnswerWeb = dto.enforceCorrectAnswerWeb,
    retypeCorrectAnswerWeb = dto.retypeCorrectAnswerWeb,
    retypeCorrectAnswerMobile = dto.retypeCorrectAnswer,
    resetPhaseOnBadAnswer = dto.resetPhaseOnBadAnswer,
    useFirstName = dto.useFirstName,
    restrictions = childRestrictionsModelMapper.toModel(dto.parentSettings2)
  )
}
