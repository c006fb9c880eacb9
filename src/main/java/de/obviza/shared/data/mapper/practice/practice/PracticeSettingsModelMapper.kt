/*
 * Packs nine boolean practice options and the font size into one PracticeSettingsModel, copying
 * every argument unchanged with no defaults or checks.
 */
package de.obviza.shared.data.mapper.practice.practice

import de.obviza.shared.domain.model.practice.practice.PracticeSettingsModel

class PracticeSettingsModelMapper {

    /**
     * Every parameter but fontSize is a Boolean, so named arguments at call sites are what keep
     * the flags from being swapped unnoticed. isResetPhaseOnBadAnswer shares its name with the
     * flag that decides, in PracticeCardOperationMapper, whether a due card drops straight to
     * phase 1.
     */
    fun toModel(
        autoPlayAudio: Boolean,
        fontSize: Int,
        isParentInputLocked: Boolean,
        isInputEnabled: Boolean,
        retypeCorrectAnswer: Boolean,
        enforceCorrectAnswer: Boolean,
        isIgnoreCase: Boolean,
        isAcceleratePractice: Boolean,
        isResetPhaseOnBadAnswer: Boolean,
        isTolerateTypos: Boolean
    ) = PracticeSettingsModel(
        autoPlayAudio = autoPlayAudio,
        fontSize = fontSize,
        isParentInputLocked = isParentInputLocked,
        isInputEnabled = isInputEnabled,
        retypeCorrectAnswer = retypeCorrectAnswer,
        enforceCorrectAnswer = enforceCorrectAnswer,
        isIgnoreCase = isIgnoreCase,
        isAcceleratePractice = isAcceleratePractice,
        isResetPhaseOnBadAnswer = isResetPhaseOnBadAnswer,
        isTolerateTypos = isTolerateTypos
    )
}
