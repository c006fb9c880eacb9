/*
 * Immutable model of one memorizing card, with unit details and two matching sets of content, one
 * for the question and one for the answer. Each side has HTML text, an optional example and note,
 * image and audio lists, and a flag image.
 */
package de.obviza.shared.domain.model.practice.memorizing

import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.practice.CardViewMode
import de.obviza.shared.domain.model.practice.practice.PracticeAudioModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

/**
 * Only the examples and notes may be null; the lists may be empty. Data-class equality compares
 * every field, lists included, and cardViewMode is stored as given, with no logic here acting on
 * it.
 */
data class MemorizingCardModel(
    val id: String,
    val unitName: TextRes,
    val unitId: String,
    val question: HtmlSource,
    // question only
    val questionExample: HtmlSource?,
    val questionNote: String?,
    val questionImages: List<ImageResType>,
    val questionAudios: List<PracticeAudioModel>,
    val questionFlag: ImageRes,
    // answer only
    val answer: HtmlSource,
    val answerExample: HtmlSource?,
    val answerNote: String?,
    val answerImages: List<ImageResType>,
    val answerAudios: List<PracticeAudioModel>,
    val answerFlag: ImageRes,

    val isSelfCreated: Boolean,
    val cardViewMode: CardViewMode,
)
