/*
 * Describes one library subject: its name, cover, language pair, trial status and card count.
 */
package de.obviza.shared.domain.model.library

import de.obviza.shared.domain.model.enums.SupportedLanguage
import de.obviza.shared.domain.model.subject.SubjectTrialStatus
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

/**
 * Equality compares all eight fields, and cardsCount is a TextRes rather than a number.
 */
data class LibrarySubjectModel(
    val id: String,
    val name: TextRes,
    val cover: ImageResType,
    val primaryLang: SupportedLanguage,
    val secondaryLang: SupportedLanguage,
    val isSelfCreatedContent: Boolean,
    val trialStatus: SubjectTrialStatus,
    val cardsCount: TextRes
)
