/*
 * Bundles best score, practice option, card ids and results for one test.
 */
package de.obviza.sync2.ui.practice.tasks

import de.obviza.sync2.ui.preparefortest.PracticeOption

data class TestDetails(val bestScore: Int, val practiceOption: PracticeOption,
                       val cardsIdes: List<String>, val resultList: List<TestResult>)
