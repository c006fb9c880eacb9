/*
 * Callback for a row's more-options tap, with position and item.
 */
package de.obviza.sync2.ui.practice.tasks.adapter

import de.obviza.sync2.ui.practice.tasks.TestOverview

interface MoreItemClickListener {

    fun onMoreClick(position: Int, item: TestOverview?)
}
