/*
 * A DataBundle subtype with no fields, so only its type carries meaning.
 */
package de.obviza.shared.domain.model.games.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

class GamesDataBundle: DataBundle()
