/*
 * A data-class DataBundle carrying a star count, so two bundles with the same count are equal.
 */
package de.obviza.shared.domain.model.games.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

data class GamesStarInfoComponentDataBundle(val stars: Int): DataBundle()
