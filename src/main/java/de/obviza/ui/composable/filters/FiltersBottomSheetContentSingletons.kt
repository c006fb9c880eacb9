/*
 * Holds a shared composable lambda that draws the title of the phase filters page.
 */
package de.obviza.ui.composable.filters

import androidx.compose.runtime.Composable

import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.NavigationBarTitle

/**
 * The object creates its lambda once, so every caller gets the same instance across
 * recompositions.
 */
internal object FiltersBottomSheetContentSingletons {
    /** Title of the phase filters page. */
    internal val phasesTitle: @Composable () -> Unit = {
        NavigationBarTitle(textRes = TextRes.SubjectContentFilterCardsOptionPhasesTitle)
    }
}
