/*
 * Maps a days-list index to a content type and returns null for every index. The items[index] read
 * still throws when the index is out of range.
 */
package de.obviza.ui.node.reports

import de.obviza.shared.domain.model.reports.activity.ReportsActivityDayInfoModel

class ReportsActivityNodeDaysListItemTypeLambda (
    private val items: List<ReportsActivityDayInfoModel>
) : Function1<Int, Any?>{
    // Items have no content type.
    override operator fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
