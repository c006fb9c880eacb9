/*
 * Shows the daily card-limit slider, with an explanation view built from the node's info image,
 * title and message. Each new limit value from the slider goes to onCardsLimitChanged. The slider
 * appears only after loading has finished.
 */
package de.obviza.ui.node.reports

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.model.reports.activity.DailyCardLimitInfoModel
import de.obviza.ui.composable.reports.ReportExplanationInfoView
import de.obviza.ui.composable.reports.ReportsFooterCardsDailyLimitSlider
import de.obviza.ui.theme.Dimen

internal class DailyLimitSliderContent(
    private val loading: Boolean,
    private val dailyCardsLimitInfo: DailyCardLimitInfoModel,
    private val onCardsLimitChanged: (Float) -> Unit,
    private val node: ReportsForecastNode
) : (@Composable () -> Unit) {
    @Composable
    override fun invoke() {
        // While loading is true, nothing is emitted, so no limit change can be reported.
        if (!loading) {
            // The explanation view is passed as a lambda, so the slider decides where it is drawn.
            // It gets padding6 at its bottom edge.
            ReportsFooterCardsDailyLimitSlider(
                recommendedLimitCards = dailyCardsLimitInfo,
                infoComposable = {
                    ReportExplanationInfoView(
                        modifier = Modifier.padding(
                            bottom = Dimen.padding6
                        ),
                        infoImage = node.infoImage,
                        infoTitle = node.infoTitle,
                        infoMessage = node.infoMessage
                    )
                },
                onLimitChange = onCardsLimitChanged
            )
        }
    }
}
