/*
 * Shows the active phase's title and subtitle in a message container. The caller decides whether
 * the remind-me button appears and what it does.
 */
package de.obviza.ui.node.reports

import androidx.compose.runtime.Composable

import de.obviza.shared.domain.model.reports.phases.ReportsPhasesActivePhaseInfoModel

@Composable
private fun ReportsPhasesNode.ContentView(
    phaseMessageUi: ReportsPhasesActivePhaseInfoModel?,
    showRemindMe: Boolean,
    onRemindMeClick: () -> Unit
) {
    // When there is no phase info, nothing is drawn at all, not even the container or the button.
    phaseMessageUi?.let {
        MessageContainer(
            messageTitle = phaseMessageUi.title,
            messageBody = phaseMessageUi.subtitle,
            showRemindMeButton = showRemindMe,
            onRemindMeButtonClick = onRemindMeClick
        )
    }
}
