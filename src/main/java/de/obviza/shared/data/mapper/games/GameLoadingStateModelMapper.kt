/*
 * Chooses one of three finger images from a loading progress value and reports whether loading is
 * finished.
 */
package de.obviza.shared.data.mapper.games

import de.obviza.shared.domain.model.games.true_false.GameLoadingStateModel
import de.obviza.shared.domain.res.ImageRes

class GameLoadingStateModelMapper {

    companion object {
        private val images =
            listOf(
                ImageRes.IcoFingers1,
                ImageRes.IcoFingers2,
                ImageRes.IcoFingers3,
            )
    }

    fun toModel(progress: Float): GameLoadingStateModel {
        // Scales progress by the image count and clamps the result to a valid index. Example: 0.5
        // gives 1.5, which truncates to index 1. A value of 1.0 gives 3, which is clamped to 2,
        // and a negative value is clamped to 0.
        val index = (images.size * progress).toInt().coerceIn(images.indices)

        return GameLoadingStateModel(
            image = images[index],
            finished = progress == 0.0f,
        )
    }

}
