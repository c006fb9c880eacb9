/*
 * Holds ten captured values in a function object that takes a nullable Composer and an Int, so the
 * node's contentLambda7 can run later as a composable lambda.
 */
package de.obviza.ui.node.reports

import androidx.compose.runtime.Composer

import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

// Forwards the captured arguments together with the composer and change flags to the node's composable lambda.
class ReportsPhasesNodeLambda7(
    private val node: ReportsPhasesNode,
    private val phaseName: Long,
    private val phaseDate: TextRes,
    private val phaseIcon: ImageRes,
    private val referenceColor1: Long,
    private val referenceColor2: Long,
    private val referenceColor3: Long,
    private val referenceColor4: Long,
    private val referenceColor5: Long,
    private val maxValue: Int,
) : kotlin.jvm.functions.Function2<Composer?, Int, Unit> {
    /**
     * Both parameters are passed through untouched, after all the captured values.
     */
    override fun invoke(
        p1: Composer?,
        p2: Int
    ) = with(node) {
        // The with(node) receiver lets contentLambda7 be called as a member or extension of
        // ReportsPhasesNode. The captured values go in constructor order, then p1 and p2.
        contentLambda7(
            phaseName,
            phaseDate,
            phaseIcon,
            referenceColor1,
            referenceColor2,
            referenceColor3,
            referenceColor4,
            referenceColor5,
            maxValue,
            p1,
            p2
        )
    }
}
