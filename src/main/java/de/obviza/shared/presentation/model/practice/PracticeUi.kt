/*
 * Pairs a predefined test with a flag telling whether it is finished.
 */
package de.obviza.shared.presentation.model.practice

data class PracticePredefinedStartTestUi(
    val predefinedTest: PredefinedTestUi,
    val finished: Boolean
)
