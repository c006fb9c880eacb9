/*
 * Pairs an image resource with a flag telling whether loading has finished.
 */
package de.obviza.shared.domain.model.games.true_false

import de.obviza.shared.domain.res.ImageRes

data class GameLoadingStateModel(
    val image: ImageRes,
    val finished: Boolean,
)
