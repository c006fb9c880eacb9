/*
 * Display state listing tests, offline availability, and a word count alongside a maximum word
 * count.
 */
package de.obviza.shared.presentation.model.test_center

data class TestCenterTestsUi(
    val tests: List<TestCenterTestUi>,
    val isOfflineAvailable: Boolean,
    val testCenterWords: Int,
    val testCenterMaxWords: Int
)
