/*
 * Picks and renders the node for one page of the reports pager. Every node gets the subject, owner
 * and user ids from the main node. Pages 1 to 4 also get the premium flag and the info image,
 * title and message of the tab at the same index. The page number alone decides which node is
 * shown, so the tab list has to follow the page order.
 */
package de.obviza.ui.node.reports

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable

import de.obviza.shared.domain.model.reports.ReportsTabModel

@Composable
internal fun PagerScope.ReportsTabContent(
    page: Int,
    tabs: List<ReportsTabModel>,
    mainNode: ReportsMainNode,
    hasPremiumAccount: Boolean
) {
    // getOrNull returns null when page is past the end of tabs. For example, page 4 with only
    // three tabs gives null, and all three info values are then passed as null.
    val selectedTab = tabs.getOrNull(page)
    val tabInfo = selectedTab?.tabInfo
    // Pages: 0 phases, 1 activity, 2 forecast, 3 difficult cards, 4 input control
    when (page) {
        // The phases page gets only the three ids, with no premium flag and no tab info.
        0 ->
            ReportsPhasesNode(
                mainNode.subjectId,
                mainNode.subjectOwnerId,
                mainNode.userId
            ).Content()

        // Pages 1 to 4 share the same argument order: ids, premium flag, then info image, title
        // and message.
        1 ->
            ReportsActivityNode(
                mainNode.subjectId,
                mainNode.subjectOwnerId,
                mainNode.userId,
                hasPremiumAccount,
                tabInfo?.infoImage,
                tabInfo?.infoTitle,
                tabInfo?.infoMessage
            ).Content()

        2 ->
            ReportsForecastNode(
                mainNode.subjectId,
                mainNode.subjectOwnerId,
                mainNode.userId,
                hasPremiumAccount,
                tabInfo?.infoImage,
                tabInfo?.infoTitle,
                tabInfo?.infoMessage
            ).Content()

        3 ->
            ReportsDifficultCardsNode(
                mainNode.subjectId,
                mainNode.subjectOwnerId,
                mainNode.userId,
                hasPremiumAccount,
                tabInfo?.infoImage,
                tabInfo?.infoTitle,
                tabInfo?.infoMessage
            ).Content()

        // Page 4 is the last page handled, so any other index, including a negative one, renders
        // nothing.
        4 ->
            ReportsInputControlNode(
                mainNode.subjectId,
                mainNode.subjectOwnerId,
                mainNode.userId,
                hasPremiumAccount,
                tabInfo?.infoImage,
                tabInfo?.infoTitle,
                tabInfo?.infoMessage
            ).Content()

        else -> Unit
    }
}
