/*
 * Renders a reports footer block: a header slot shown only on tablets, followed by a daily card
 * limit slider inside a themed container. The public composable picks each input from its alias
 * parameters and passes the model and callback to a private slider composable. That composable
 * keeps its own float state seeded from the model and shows the whole-number value beside the
 * slider. It reports a change to the caller only after 300 ms without further movement, by
 * cancelling the children of a shared, remembered Job before launching a new delayed coroutine.
 */
package de.obviza.ui.composable.reports

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.model.common.ScreenInfo
import de.obviza.shared.domain.model.reports.activity.DailyCardLimitInfoModel
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TextPrimaryLite
import de.obviza.ui.composable.slider.PrimarySlider
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import de.obviza.ui.theme.LocalScreenInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun ReportsFooterCardsDailyLimitSlider(
    modifier: Modifier = Modifier,
    cardsLimitInfoUi: DailyCardLimitInfoModel? = null,
    content: (@Composable () -> Unit)? = null,
    onValueChanged: ((Float) -> Unit)? = null,
    // Other names callers give the parameters.
    recommendedLimitCards: DailyCardLimitInfoModel? = null,
    dailyCardsLimitInfo: DailyCardLimitInfoModel? = null,
    infoComposable: (@Composable () -> Unit)? = null,
    headerContent: (@Composable () -> Unit)? = null,
    onLimitChange: ((Float) -> Unit)? = null,
) {
    // Takes the first non-null of the three alias parameters; when all are null, the slider
    // container is simply skipped rather than treated as an error.
    val cardsLimitInfoUi = cardsLimitInfoUi ?: recommendedLimitCards ?: dailyCardsLimitInfo ?: null
    // Unlike the model, content and the callback must come through one of their aliases: if all
    // are null, this throws IllegalArgumentException during composition, even on phones where
    // content is never invoked.
    val content = content ?: infoComposable ?: headerContent ?: throw IllegalArgumentException("content is required")
    val onValueChanged = onValueChanged ?: onLimitChange ?: throw IllegalArgumentException("onValueChanged is required")
    val scrInfo = LocalScreenInfo.current
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // On any device type other than Tablet, the header slot is resolved but never composed.
        if (scrInfo.deviceType == ScreenInfo.Type.Tablet)
            content.invoke()

        if (cardsLimitInfoUi != null)
            ForegroundContainer(
                color = Phase6Theme.colors.background,
                content = {
                    ReportsCardLimitSlider(
                        modifier = Modifier
                            .padding(
                                horizontal = Dimen.padding2,
                                vertical = Dimen.padding6
                            ),
                        model = cardsLimitInfoUi,
                        onValueChanged = onValueChanged,
                    )
                }
            )

    }
}

@Composable
private fun ReportsCardLimitSlider(
    modifier: Modifier = Modifier,
    model: DailyCardLimitInfoModel,
    onValueChanged: (Float) -> Unit
) {

    // Keyed on model, so a model that is not equal to the previous one resets the slider to
    // model.current and discards the local drag position.
    val valueHandler = remember(model) { mutableFloatStateOf(model.current) }
    val coroutineScope = rememberCoroutineScope()
    // One parent Job survives recompositions, and each delayed report is launched as its child.
    // Because cancelChildren leaves the parent itself active, later launches on it still run.
    val jobState = remember { mutableStateOf(Job()) }

    Column(
        modifier = modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement
            .spacedBy(Dimen.padding1, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        TextPrimary(
            modifier = Modifier.padding(horizontal = Dimen.padding2),
            res = TextRes.ReportsMainCardsDailyLimitSliderTitle,
            font = Font.Semi16
        )

        Row(
            modifier = Modifier
                .padding(end = Dimen.padding4)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Dimen.padding1),
            verticalAlignment = Alignment.CenterVertically,
        ) {

            // weight(1f) gives the slider all row width left after the fixed 30 dp value label and
            // the spacing.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.CenterStart
            ) {
                PrimarySlider(
                    modifier = Modifier.fillMaxWidth(),
                    value = valueHandler.floatValue,
                    onValueChange = {
                        valueHandler.floatValue = it
                        // debounce: only the last value within 300 ms is reported
                        jobState.value.cancelChildren()
                        coroutineScope.launch(jobState.value) {
                            // Example: moves at 0, 100 and 250 ms cancel the first two pending
                            // reports, so only the 250 ms value reaches onValueChanged, at about
                            // 550 ms.
                            delay(300)
                            onValueChanged(it)
                        }
                    },
                    valueRange = model.min..model.max,
                    thumbBorderColor = Phase6Theme.colors.background,
                    inactiveTrackColor = Phase6Theme.colors.foreground,
                )
            }

            // toInt truncates toward zero, so a slider value of 12.7 is shown as "12". The label
            // sits end-aligned on one line within its fixed width.
            TextPrimaryLite(
                modifier = Modifier.width(30.dp),
                maxLines = 1,
                singleLine = true,
                textAlign = TextAlign.End,
                text = valueHandler.floatValue.toInt().toString(),
                font = Font.Regular16,
            )
        }

        // Secondary-colored description text below the slider row, sharing the title's horizontal
        // padding.
        TextPrimary(
            modifier = Modifier.padding(horizontal = Dimen.padding2),
            res = TextRes.ReportsMainCardsDailyLimitSliderDescription,
            color = Phase6Theme.colors.secondary,
            font = Font.Regular12,
        )
    }

}
