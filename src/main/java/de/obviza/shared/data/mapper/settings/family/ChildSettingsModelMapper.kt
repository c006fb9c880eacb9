package de.obviza.shared.data.mapper.settings.family

import de.obviza.shared.data.net.user.dto.response.FamilySettingsContent
import de.obviza.shared.domain.model.settings.family_settings.ChildSettingsModel

/**
 * Maps [FamilySettingsContent.UserContent.SettingsContent] to [ChildSettingsModel].
 */
class ChildSettingsModelMapper(
  private val childRestrictionsModelMapper: ChildRestrictionsModelMapper
) {

  /**
   * Maps [dto] to the domain model.
   */
  fun toModel(dto: FamilySettingsContent.UserContent.SettingsContent): ChildSettingsModel = ChildSettingsModel(
    inputEnabledForPracticeMobile = dto.inputEnabledForPracticeMobile,
    inputEnabledForPracticeWeb = dto.inputEnabledForPracticeWeb,
    tthLimit = dto.tthLimit,
    enforceCorrectAnswer = dto.enforceCorrectAnswer,
    enforceCorrectAnswerWeb = dto.enforceCorrectAnswerWeb,
    retypeCorrectAnswerWeb = dto.retypeCorrectAnswerWeb,
    retypeCorrectAnswer = dto.retypeCorrectAnswer,
    resetPhaseOnBadAnswer = dto.resetPhaseOnBadAnswer,
    useFirstName = dto.useFirstName,
    restrictions = childRestrictionsModelMapper.toModel(dto.parentSettings2)
  )
}
