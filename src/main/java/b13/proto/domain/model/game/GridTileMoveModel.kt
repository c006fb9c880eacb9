package b13.proto.domain.model.game

/**
 * What one tile does in a move: where it starts (null for a tile that appears) and where it ends.
 */
data class GridTileMoveModel(
    val startKeyFrame: GridTileModel?,
    val endKeyFrame: GridTileModel,
    val type: Type,
) {
    enum class Type { NOOP, SHIFTING, MERGING, ADDING }

    val isAdding: Boolean get() = type == Type.ADDING
    val isMerging: Boolean get() = type == Type.MERGING
    val isShifting: Boolean get() = type == Type.SHIFTING

    companion object {
        fun noop(gridTile: GridTileModel) = GridTileMoveModel(gridTile, gridTile, Type.NOOP)

        fun tileShifting(from: GridTileModel, to: GridTileModel) = GridTileMoveModel(from, to, Type.SHIFTING)

        fun tileMerging(merged: GridTileModel) = GridTileMoveModel(null, merged, Type.MERGING)

        fun tileAdding(added: GridTileModel) = GridTileMoveModel(null, added, Type.ADDING)
    }
}
