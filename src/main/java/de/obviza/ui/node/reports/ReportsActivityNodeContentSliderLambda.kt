/*
 * Holds the daily card limit state and callbacks for a footer slider that is drawn on demand.
 * invoke renders ReportsFooterCardsDailyLimitSlider with an explanation header built from the
 * node's infoImage and the given title and message. Each slider value change is forwarded to
 * onCardsLimitChanged.
 */
package de.obviza.ui.node.reports

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.model.reports.activity.DailyCardLimitInfoModel
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.reports.ReportExplanationInfoView
import de.obviza.ui.composable.reports.ReportsFooterCardsDailyLimitSlider
import de.obviza.ui.theme.Dimen

internal class ReportsActivityNodeContentSliderLambda (
    private val loading: Boolean,
    private val dailyCardsLimitInfo: DailyCardLimitInfoModel,
    private val onCardsLimitChanged: (lastDateLimit: Float) -> Unit,
    private val node: ReportsActivityNode,
    private val infoTitle: TextRes,
    private val infoMessage: TextRes
) {
    @Composable
    operator fun invoke() {
        // Nothing is drawn while loading is true, so the slider and its header appear only after
        // loading ends.
        if (loading.not()) {
        ReportsFooterCardsDailyLimitSlider(
          dailyCardsLimitInfo = dailyCardsLimitInfo,
          headerContent = {
            ReportExplanationInfoView(
              modifier = Modifier.padding(bottom = Dimen.padding6),
              imageRes = node.infoImage,
              infoTitle = infoTitle,
              infoMessage = infoMessage,
            )
          },
          onValueChanged = onCardsLimitChanged,
        )
      }
    }
}
