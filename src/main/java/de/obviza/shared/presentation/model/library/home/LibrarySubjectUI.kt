/*
 * Display model for one subject type with its guides, free and active flags, and unit count.
 */
package de.obviza.shared.presentation.model.library.home

data class LibrarySubjectUi(
    val type: SubjectTypeUi,
    val guides: List<GuideUi>,
    val isFree: Boolean,
    val isActive: Boolean,
    val unitsCount: Int
)
