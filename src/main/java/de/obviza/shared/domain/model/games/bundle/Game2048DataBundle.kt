/*
 * A DataBundle subtype with no fields of its own, so only its type tells it apart.
 */
package de.obviza.shared.domain.model.games.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

class Game2048DataBundle: DataBundle()
