package de.obviza.ui.node.input

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.input.InputCardAudioModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType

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
) : @Composable () -> Unit {

    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke() {
        // The Compose compiler supplies the composer and change flags of this invoke(). The
        // arguments are positional and must follow ContentView's parameter order.
        node.ContentView(
            firstFlag, firstSource, firstList as List<ImageResType>, firstOtherList as List<InputCardAudioModel>, firstText, firstImage,
            secondSource, secondList as List<ImageResType>, secondOtherList as List<InputCardAudioModel>, secondText, secondImage, secondFlag,
            firstAction, firstCallback, secondCallback, thirdCallback, secondAction, thirdAction,
        )
    }
}
