/*
 * Data class, so equality and hashing use only link, not the imprint.
 */
package de.obviza.shared.domain.model.common.bundle.deeplink

import de.obviza.shared.domain.model.common.bundle.DataBundle

data class DeeplinkNotFoundDataBundle(val link: String) : DataBundle()
