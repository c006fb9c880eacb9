/*
 * Summarizes one test: id, optional name, last learned date, result, card ids and practice option.
 */
package de.obviza.sync2.ui.practice.tasks

import de.obviza.sync2.ui.preparefortest.PracticeOption
import java.util.Date

data class TestOverview(val id: String, val name: String?, val lastLearnedDate: Date, val result: Int,
                        val cardsIdes: List<String>, val practiceOption: PracticeOption)
