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
    val showHint: Boolean,
    val isHighlighted: Boolean,
    val teltetecPenStatus: TeltetecPenStatus,
    val practiceType: PracticeType,
    val practiceMode: PracticeMode,
    val cardViewMode: CardViewMode,
    val imageRes: ImageRes,
    val questionSource: HtmlSource,
    val answerSource: HtmlSource,
    val text: String,
    val count: Int,
    val images: List<*>,
    val items: List<*>,
    val isSubmitted: Boolean,
    val isEditable: Boolean,
    val label: String,
    val onImageClick: Function1<*, *>,
    val onItemKey: Function1<*, *>?,
    val onAction1: Function0<*>,
    val onAction2: Function0<*>,
    val onAction3: Function0<*>,
    val onAction4: Function0<*>,
    val pageIndex: Int,
    val pageCount: Int,
    val wordIndex: Int,
    val wordCount: Int,
) : (Composer, Int) -> Any? {

    /**
     * Arguments go by position, so their order must match the parameter list of
     * restartPracticeCardContent. Many neighbours share a type (Booleans, Ints, HtmlSources, the
     * four Function0 actions), so a swap such as pageIndex with wordIndex still compiles but shows
     * wrong data. Only composer and changed come from the caller; every other value is fixed at
     * construction.
     */
    override fun invoke(composer: Composer, changed: Int): Any? =
        restartPracticeCardContent(
            modifier, showHint, isHighlighted, teltetecPenStatus, practiceType, practiceMode, cardViewMode,
            imageRes, questionSource, answerSource, text, count, images, items, isSubmitted, isEditable, label,
            onImageClick, onItemKey, onAction1, onAction2, onAction3, onAction4, pageIndex, pageCount, wordIndex,
            wordCount, composer, changed,
        )
}
