/*
 * Describes one subject as a value: identity, display name and cover, two languages, ownership and
 * language flags, trial status and deletability.
 */
package de.obviza.shared.domain.model.input

import de.obviza.shared.domain.model.enums.SupportedLanguage
import de.obviza.shared.domain.model.subject.SubjectTrialStatus
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

/**
 * No property here is nullable, and equality compares all of them.
 */
data class InputSubjectModel(
    val id: String,
    val name: TextRes,
    val cover: ImageResType,

    val primaryLang: SupportedLanguage,
    val secondaryLang: SupportedLanguage,

    val isSelfCreatedContent: Boolean,
    val isCorrectLanguage: Boolean,

    val trialStatus: SubjectTrialStatus,

    val isDeletable: Boolean
)
