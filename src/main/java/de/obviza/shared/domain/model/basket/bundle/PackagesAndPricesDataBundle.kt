/*
 * Wraps a subscription id, which may be null, in a DataBundle.
 */
package de.obviza.shared.domain.model.basket.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

data class PackagesAndPricesDataBundle(val subscriptionId: String?) : DataBundle()
