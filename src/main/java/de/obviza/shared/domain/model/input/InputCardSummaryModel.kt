/*
 * Holds one card as a value with read-only properties: identifiers for subject, unit, card and
 * owner, plus the question and answer content with their language codes and icons.
 */
package de.obviza.shared.domain.model.input

import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType

/**
 * As a data class, equality, hashing and copy cover every constructor property; the question and
 * answer sides mirror each other, and only the notes and subjectOwnerId may be null.
 */
data class InputCardSummaryModel(
    val subjectId: String,
    val unitId: String,

    val cardId: String,
    val ownerId: String,
    val isSelfCreatedContent: Boolean,

    val questionText: HtmlSource,
    val questionAudios: List<InputCardAudioModel>,
    val questionImages: List<ImageResType>,
    val questionNote: String?,

    val answerText: HtmlSource,
    val answerAudios: List<InputCardAudioModel>,
    val answerImages: List<ImageResType>,
    val answerNote: String?,

    val questionLanguageIso: String,
    val answerLanguageIso: String,

    val questionLanguageIcon: ImageRes,
    val answerLanguageIcon: ImageRes,

    val isModified: Boolean,

    val subjectOwnerId: String?
)
