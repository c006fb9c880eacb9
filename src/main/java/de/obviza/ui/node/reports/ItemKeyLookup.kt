package de.obviza.ui.node.reports

import de.obviza.shared.domain.model.reports.forecast.ReportsForecastDayPredictionModel

// Maps a list index to the key of the item at that position.
class ItemKeyLookup(
    private val key: Function1<Any?, Any?>,
    private val items: List<ReportsForecastDayPredictionModel>
) : Function1<Int, Any?> {
    /**
     * p1 must be a valid index into items, or the list lookup throws.
     */
    override fun invoke(p1: Int): Any? {
        return key.invoke(items[p1])
    }
}
