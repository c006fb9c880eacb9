/*
 * Lists the three report tabs, each tied to a string resource for its title.
 */
package de.obviza.sync2.ui.reports.monster

import de.obviza.freeversion.beta.R

enum class Tab(val tabResName: Int) {
    PHASES(R.string.reports_phasen),
    ACTIVITY(R.string.reports_activate),
    SEVEN_DAYS(R.string.reports_vorschau)
}
