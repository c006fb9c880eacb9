/*
 * Bundles two float lists, string labels, a nullable PhaseEntity list and a card count for one
 * screen.
 */
package de.obviza.sync2.ui.reports.monster.models

import de.obviza.sync2.db.content.entity.PhaseEntity

data class PhaseScreenData(
    val fakeValues: List<Float>,
    val values: List<Float>,
    val labels: List<String>,
    val phases: List<PhaseEntity>?,
    val cardsCount: Int
)
