/*
 * Holds one test score together with its date as a long.
 */
package de.obviza.sync2.ui.practice.tasks

data class TestResult(val score: Int, val date: Long)
