package de.obviza.ui.node.reports

import de.obviza.shared.domain.model.reports.forecast.ReportsForecastDayPredictionModel

// Maps a list index to the content type of the item at that position.
class ItemContentTypeLookup(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<ReportsForecastDayPredictionModel>
) : Function1<Int, Any?> {
    /**
     * index must be a valid index into items, or the list lookup throws.
     */
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
