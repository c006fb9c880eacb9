/*
 * Builds a days-list key for an index by calling the stored key function with the index and
 * items[index]. An index outside the list throws.
 */
package de.obviza.ui.node.reports

import de.obviza.shared.domain.model.reports.activity.ReportsActivityDayInfoModel

class ReportsActivityNodeDaysListKeyLambda (
    private val key: (index: Int, item: ReportsActivityDayInfoModel) -> Any,
    private val items: List<ReportsActivityDayInfoModel>
) : Function1<Int, Any>{
    override operator fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
