/*
 * Bundles a subject's metadata with its cards so both travel as one value.
 */
package de.obviza.shared.domain.model.input

import de.obviza.shared.domain.model.enums.SupportedLanguage
import de.obviza.shared.domain.model.subject.SubjectTrialStatus
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

/**
 * Only cards is a var; because it is a constructor property, reassigning it changes what equals
 * and hashCode return.
 */
data class InputSubjectWithCardsModel(
    val id: String,
    val name: TextRes,
    val cover: ImageResType,
    val primaryLang: SupportedLanguage,
    val secondaryLang: SupportedLanguage,
    val isSelfCreatedContent: Boolean,
    val trialStatus: SubjectTrialStatus,
    var cards: List<InputCardItemModel>
)
