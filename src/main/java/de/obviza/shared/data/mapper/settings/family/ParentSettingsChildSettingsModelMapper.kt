/*
 * Maps a child's family settings from the network DTO into the domain settings model. The nested
 * parent locks in parentSettings2 go through ParentSettingsChildRestrictionsModelMapper, which is
 * injected and must be supplied by the caller.
 */
package de.obviza.shared.data.mapper.settings.family

import de.obviza.shared.data.net.user.dto.response.UserFamilySettingsGetContent
import de.obviza.shared.domain.model.settings.family_settings.ParentSettingsChildSettingsModel

class ParentSettingsChildSettingsModelMapper(
    private val parentSettingsChildRestrictionsModelMapper: ParentSettingsChildRestrictionsModelMapper
) {
    /**
     * The DTO's enforceCorrectAnswer and retypeCorrectAnswer carry no platform suffix and fill the
     * Mobile fields, while their Web variants fill the Web fields.
     */
    fun toModel(
        dto: UserFamilySettingsGetContent
    ): ParentSettingsChildSettingsModel = ParentSettingsChildSettingsModel(
        inputEnabledForPracticeMobile = dto.inputEnabledForPracticeMobile,
        inputEnabledForPracticeWeb = dto.inputEnabledForPracticeWeb,
        tthLimit = dto.tthLimit,
        enforceCorrectAnswerMobile = dto.enforceCorrectAnswer,
        enforceCorrectAnswerWeb = dto.enforceCorrectAnswerWeb,
        retypeCorrectAnswerWeb = dto.retypeCorrectAnswerWeb,
        retypeCorrectAnswerMobile = dto.retypeCorrectAnswer,
        resetPhaseOnBadAnswer = dto.resetPhaseOnBadAnswer,
        useFirstName = dto.useFirstName,
        restrictions = parentSettingsChildRestrictionsModelMapper.toModel(dto.parentSettings2)
    )
}
