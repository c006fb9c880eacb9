/*
 * Holds a node, its summary texts, images, html source, subject, share dialog bundle, two flags,
 * ten callbacks and three stored change ints, and acts as a two-argument function. When it is
 * called, it forwards everything it holds, plus the composer and an int given at call time, to
 * PracticeSummaryNode.restartContent.
 */
package de.obviza.ui.node.practice.practice_summary

import androidx.compose.runtime.Composer
import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.practice.pratice_summary.PracticeSummarySubjectModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.viewmodel.practice.pratice_summary.PracticeSummaryViewContract

// Recomposes the node's content with the captured arguments.
class PracticeSummaryContentRestartLambda(
    val node: PracticeSummaryNode,
    val firstFlag: Boolean,
    val firstText: TextRes,
    val htmlSource: HtmlSource,
    val secondText: TextRes,
    val firstImage: ImageRes,
    val thirdText: TextRes,
    val secondImage: ImageRes,
    val subject: PracticeSummarySubjectModel,
    val shareResultsDialogBundle: PracticeSummaryViewContract.ShareResultsDialogBundle,
    val secondFlag: Boolean,
    val firstCallback: () -> Unit,
    val secondCallback: () -> Unit,
    val thirdCallback: () -> Unit,
    val fourthCallback: () -> Unit,
    val fifthCallback: () -> Unit,
    val sixthCallback: () -> Unit,
    val seventhCallback: () -> Unit,
    val eighthCallback: () -> Unit,
    val ninthCallback: () -> Unit,
    val tenthCallback: () -> Unit,
    val changed: Int,
    val changed1: Int,
    val changed2: Int,
) : (Any?, Any?) -> Any? {

    /**
     * Both arguments are cast without checks, so a null or wrongly typed composer or changedArg
     * makes the call throw.
     */
    override fun invoke(composer: Any?, changedArg: Any?): Any? {
        // The arguments go in restartContent's parameter order: the stored values first, then the
        // composer, then the call-time int. Whatever restartContent returns is passed back as
        // Any?.
        return PracticeSummaryNode.restartContent(
            node, firstFlag, firstText, htmlSource, secondText, firstImage, thirdText, secondImage, subject,
            shareResultsDialogBundle, secondFlag, firstCallback, secondCallback, thirdCallback, fourthCallback,
            fifthCallback, sixthCallback, seventhCallback, eighthCallback, ninthCallback, tenthCallback,
            changed, changed1, changed2, composer as Composer, changedArg as Int
        )
    }
}
