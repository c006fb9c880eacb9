/*
 * Stores the arguments of one node composition call so they can be passed again with a new
 * Composer through node.invokeLambda9. These arguments are four boolean flags, the card list, two
 * callbacks and an index.
 */
package de.obviza.ui.node.reports

import androidx.compose.runtime.Composer
import de.obviza.shared.domain.model.reports.difficult_cards.ReportsDifficultCardModel

// Restart callback: forwards the captured arguments together with the composer and change flags to the node.
class ReportsDifficultCardsNodeLambda9(
    private val node: ReportsDifficultCardsNode,
    private val firstFlag: Boolean,
    private val secondFlag: Boolean,
    private val thirdFlag: Boolean,
    private val fourthFlag: Boolean,
    private val difficultCards: List<ReportsDifficultCardModel>,
    private val onRefresh: () -> Unit,
    private val onClick: () -> Unit,
    private val index: Int,
) : Function2<Composer, Int, Any?> {
    /**
     * Passes the stored values in their declared order, then the composer and changed bits, and
     * returns the node's result as it is.
     */
    override fun invoke(composer: Composer, changed: Int): Any? = node.invokeLambda9(firstFlag, secondFlag, thirdFlag, fourthFlag, difficultCards, onRefresh, onClick, index, composer, changed)

}
