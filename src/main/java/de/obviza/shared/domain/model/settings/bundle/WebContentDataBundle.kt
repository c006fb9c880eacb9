/*
 * Pairs a TextRes title with a url string as a data class DataBundle; equality compares both
 * values.
 */
package de.obviza.shared.domain.model.settings.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.res.TextRes

data class WebContentDataBundle(
    val title: TextRes,
    val url: String,
) : DataBundle()
