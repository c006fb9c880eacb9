/*
 * A DataBundle subtype that carries one GameType value.
 */
package de.obviza.shared.domain.model.games.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.enums.GameType

class GamesSelectSubjectDataBundle(val gameType: GameType): DataBundle()
