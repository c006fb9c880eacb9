package de.obviza.ui.node.input

import androidx.compose.runtime.Composer
import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.res.ImageRes

/**
 * Holds every value the card summary content needs, so it can be replayed later when only a
 * composer and change flags are supplied.
 */
class InputCardSummaryNodeLambda0(
    val node: InputCardSummaryNode,
    val firstFlag: Boolean,
    val firstSource: HtmlSource,
    val firstList: List<*>,
    val firstOtherList: List<*>,
    val firstText: String,
    val firstImage: ImageRes,
    val secondSource: HtmlSource,
    val secondList: List<*>,
    val secondOtherList: List<*>,
    val secondText: String,
    val secondImage: ImageRes,
    val secondFlag: Boolean,
    val firstAction: Function0<Unit>,
    val firstCallback: Function1<Any?, Unit>,
    val secondCallback: Function1<Any?, Unit>,
    val thirdCallback: Function1<Any?, Unit>,
    val secondAction: Function0<Unit>,
    val thirdAction: Function0<Unit>,
    val changed: Int,
    val changedHigh: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(composer: Any?, changedFlags: Any?): Any? {
        // The untyped arguments are cast to Composer and Int, and any other type throws. The
        // arguments are positional and must follow the target's parameter order.
        return InputCardSummaryNode.`$r8$lambda$AktHKVvJzbFWDOuJh0uij34dZLQ`(
            node, firstFlag, firstSource, firstList, firstOtherList, firstText, firstImage,
            secondSource, secondList, secondOtherList, secondText, secondImage, secondFlag,
            firstAction, firstCallback, secondCallback, thirdCallback, secondAction, thirdAction,
            changed, changedHigh, composer as Composer, changedFlags as Int
        )
    }
}
