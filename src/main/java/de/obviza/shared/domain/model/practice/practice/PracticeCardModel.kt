package de.obviza.shared.domain.model.practice.practice

import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.PracticeType
import de.obviza.shared.domain.model.practice.CardViewMode
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

/**
 * Data of a flash card shown in a practice session.
 */
data class PracticeCardModel(
    val id: String,
    val isDue: Boolean,
    val questionAnswerId: String,
    val unitName: TextRes,
    val phase: Int,
    val initialPhase: Int,
    val unitId: String,
    val question: HtmlSource,
    val questionExample: HtmlSource?,
    val questionNote: String?,
    val questionImages: List<ImageResType>,
    val questionAudios: List<PracticeAudioModel>,
    val questionFlag: ImageRes,
    val answer: HtmlSource,
    val answerHint: TextRes?,
    val answerExample: HtmlSource?,
    val answerNote: String?,
    val answerImages: List<ImageResType>,
    val answerAudios: List<PracticeAudioModel>,
    val answerFlag: ImageRes,
    val inputSupportsSuggestions: Boolean,
    val shouldRepeat: Boolean,
    val practiceDate: Long,
    val isActive: Boolean,
    val subjectId: String,
    val learningDirection: LearningDirection,
    val isSelfCreated: Boolean,
    val cardViewMode: CardViewMode,
    val isOnSecondLap: Boolean,
    val isCardOnRepeat: Boolean,
    val practiceType: PracticeType,
    val practiceSessionId: String
)
