/*
 * Supplies the report tabs in a fixed order through the companion: phases, activity, then seven
 * days.
 */
package de.obviza.sync2.ui.reports.monster

class ReportTabUtils {

    companion object {
        private val reportsTabs = arrayOf(
            Tab.PHASES,
            Tab.ACTIVITY,
            Tab.SEVEN_DAYS
        )

        fun getReportsTabs(): Array<Tab> {
            return reportsTabs
        }
    }
}
