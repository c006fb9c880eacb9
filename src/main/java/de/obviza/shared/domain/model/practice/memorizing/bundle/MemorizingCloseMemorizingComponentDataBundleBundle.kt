/*
 * Carries one subtitle text resource as a DataBundle for the memorizing close component.
 */
package de.obviza.shared.domain.model.practice.memorizing.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.res.TextRes

data class MemorizingCloseMemorizingComponentDataBundleBundle(
    val subTitleText: TextRes
) : DataBundle()
