/*
 * Holds a title, a description and a student flag for sharing practice results.
 */
package de.obviza.shared.domain.model.practice.pratice_summary

import de.obviza.shared.domain.res.TextRes

data class PracticeSummaryShareResultsDetailsModel(
    val title: TextRes,
    val description: TextRes,
    val isStudent: Boolean
)
