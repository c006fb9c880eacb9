/*
 * Holds one subject's data for games: its name, cover, two languages, and flags for self-created
 * content, enough cards and trial status.
 */
package de.obviza.shared.domain.model.games

import de.obviza.shared.domain.model.enums.SupportedLanguage
import de.obviza.shared.domain.model.subject.SubjectTrialStatus
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

data class GamesSubjectModel(
    val id: String,
    val name: TextRes,
    val cover: ImageResType,
    val primaryLang: SupportedLanguage,
    val secondaryLang: SupportedLanguage,
    val isSelfCreatedContent: Boolean,
    val isEnoughCards: Boolean,
    val trialStatus: SubjectTrialStatus
)
