package b13.proto.domain.model.game

import java.util.concurrent.atomic.AtomicLong

/**
 * One 2048 tile. The id stays with the tile while it slides, so the grid can animate it; a tile
 * made by a merge is a new tile with a new id.
 */
data class TileModel(val num: Int, val id: Long = nextId.incrementAndGet()) {

    operator fun times(factor: Int): TileModel = TileModel(num * factor)

    private companion object {
        val nextId = AtomicLong()
    }
}
