/*
 * DataBundle subclass carrying a single nullable postDeeplinkUrl string.
 */
package de.obviza.shared.domain.model.home.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

data class HomeDataBundle(
    val postDeeplinkUrl: String?,
) : DataBundle()
