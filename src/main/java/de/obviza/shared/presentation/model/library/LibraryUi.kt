/*
 * Display state listing subject types and whether import is enabled.
 */
package de.obviza.shared.presentation.model.library

data class LibraryUi(
    val subjects: List<SubjectTypeUi>,
    val importFeatureEnabled: Boolean
)
