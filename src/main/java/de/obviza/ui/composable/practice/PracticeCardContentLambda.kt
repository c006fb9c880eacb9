/*
 * Captures every argument of a practice card when constructed. When called with a Composer and an
 * Int of changed flags, it passes all of them unchanged to restartPracticeCardContent, in
 * declaration order followed by the composer and flags, and returns whatever that call returns.
 * The fields are read-only references, so each call passes the same card values and callbacks.
 */
package de.obviza.ui.composable.practice

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.enums.PracticeType
import de.obviza.shared.domain.model.practice.CardViewMode
import de.obviza.shared.domain.model.practice.practice.PracticeMode
import de.obviza.shared.domain.model.practice.practice.TeltetecPenStatus
import de.obviza.shared.domain.res.ImageRes

/**
 * Holds the arguments of a practice card and hands them, together with the composer
 * and the changed flags, on to the card content when invoked.
 */
class PracticeCardContentLambda(
    val modifier: Modifier,
    val isQuestion: Boolean,
    val isInputEnabled: Boolean,
    val teltetecPenStatus: TeltetecPenStatus,
    val practiceType: PracticeType,
    val practiceMode: PracticeMode,
    val cardViewMode: CardViewMode,
    val cardFlag: ImageRes,
    val cardText: HtmlSource,
    val cardExampleText: HtmlSource,
    val cardNote: String,
    val fontSize: Int,
    val cardImages: List<*>,
    val cardAudios: List<*>,
    val isUserCorrect: Boolean,
    val canGoToPreviousCard: Boolean,
    val userAnswer: String,
    val onImageClick: Function1<*, *>,
    val onAudioClick: Function1<*, *>?,
    val onShowCardMenuClick: Function0<*>,
    val onKeyboardClick: Function0<*>,
    val onBackToPreviousCardClick: Function0<*>,
    val onTeltetecPenClick: Function0<*>,
    val pageIndex: Int,
    val pageCount: Int,
    val wordIndex: Int,
    val wordCount: Int,
) : (Composer, Int) -> Any? {

    /**
     * The argument order must match restartPracticeCardContent's parameters exactly. Neighbouring
     * values often share a type: the Boolean flags, the HtmlSource texts, the Int counters and the
     * Function0 callbacks. Swapping two of them would still compile but would hand values to the
     * wrong parameters.
     */
    override fun invoke(composer: Composer, changed: Int): Any? =
        restartPracticeCardContent(
            modifier, isQuestion, isInputEnabled, teltetecPenStatus, practiceType, practiceMode, cardViewMode,
            cardFlag, cardText, cardExampleText, cardNote, fontSize, cardImages, cardAudios, isUserCorrect, canGoToPreviousCard, userAnswer,
            onImageClick, onAudioClick, onShowCardMenuClick, onKeyboardClick, onBackToPreviousCardClick, onTeltetecPenClick, pageIndex, pageCount, wordIndex,
            wordCount, composer, changed,
        )
}
