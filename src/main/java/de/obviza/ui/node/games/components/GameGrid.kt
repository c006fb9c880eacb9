/*
 * Draws a square game board: a grid of empty rounded cells painted behind the content, with one
 * animated number tile on top for each entry in gridTileMoves. GameGrid works out the cell size
 * and the distance between cells from the space available. It turns each move's start and end
 * cells into pixel offsets and passes them with scale and alpha start values to GridTile. GridTile
 * keeps its own Animatables and restarts its slide, scale and fade animations whenever moveCount
 * changes, so the caller must increase moveCount on each move for the tiles to animate.
 */
package de.obviza.ui.node.games.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp

import b13.proto.domain.model.game.GridTileMoveModel

import de.obviza.ui.composable.Font
import de.obviza.ui.composable.TextPrimaryLite
import de.obviza.ui.theme.ColorPalette
import de.obviza.ui.theme.ColorWeight.Weight200
import de.obviza.ui.theme.ColorWeight.Weight300
import de.obviza.ui.theme.ColorWeight.Weight400
import de.obviza.ui.theme.ColorWeight.Weight500
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

import kotlinx.coroutines.launch

private const val ANIMATION_DURATION = 150
private const val ANIMATION_DELAY = 100
private const val FULL_TILE_SCALE = 1.0f

@Composable
fun GameGrid(
    modifier: Modifier = Modifier,
    gridSize: Int = 4,
    tileMarginSize: Dp = Dimen.padding2,
    emptyTileColor: Color = Phase6Theme.colors.foreground,
    tileCornerRadius: Dp = Dimen.roundCorner8,
    gridTileMoves: List<GridTileMoveModel>,
    moveCount: Int
) {
    BoxWithConstraints(
        modifier
            .fillMaxSize()
            .aspectRatio(1f)
    ) {
        val widthPx = with(LocalDensity.current) { maxWidth.toPx() }
        val heightPx = with(LocalDensity.current) { maxHeight.toPx() }
        val tileSpacingPx = with(LocalDensity.current) { tileMarginSize.toPx() }
        // The cell size uses the smaller side, so a whole row fits. For example, with 300 px, 8 px
        // spacing and gridSize 4, (300 - 3 * 8) / 4 = 69 px. The value is clamped at zero when the
        // margins alone are wider than the container.
        val tileSize = remember(widthPx, heightPx, tileSpacingPx, gridSize) {
            val containerBiggestDimensionPx = minOf(widthPx, heightPx)
            val cumulatedMarginSizePx = (gridSize - 1) * tileSpacingPx
            val tileSizePx = (containerBiggestDimensionPx - cumulatedMarginSizePx) / gridSize

            tileSizePx.coerceAtLeast(0f)
        }
        val tileSizeDp = with(LocalDensity.current) { tileSize.toDp() }
        // Distance between the top-left corners of two neighbouring cells
        val strideSize = tileSize + tileSpacingPx

        // The draw lambda is remembered so that drawBehind gets the same instance until a key
        // changes. With a 69 px tile and 77 px stride, cell (row 1, col 2) is drawn at (154, 77).
        val drawContent = remember(gridSize, strideSize, tileSize, emptyTileColor, tileCornerRadius) {
            (fun DrawScope.() {
                for (row in 0..<gridSize) {
                    for (col in 0..<gridSize) {
                        drawRoundRect(
                            color = emptyTileColor,
                            topLeft = Offset(x = col * strideSize, y = row * strideSize),
                            size = Size(tileSize, tileSize),
                            cornerRadius = CornerRadius(x = tileCornerRadius.toPx())
                        )
                    }
                }
            })
        }

        Box(Modifier.drawBehind(drawContent)) {
            // Every move is handled the same way, whether the tile slides, appears or merges. Only
            // the flags below change how it starts and ends.
            for (it in gridTileMoves) {
                val currentKeyFrame = it.endKeyFrame
                val previousKeyFrame = it.startKeyFrame

                // A new tile grows from nothing. A merging tile starts invisible and, through
                // toScale, briefly overshoots to 110 %. Every other tile keeps full size and full
                // opacity.
                val initialScale = if (it.isAdding) 0f else FULL_TILE_SCALE
                val finalScale = if (it.isMerging) 1.1f else FULL_TILE_SCALE
                val initialAlpha = if (it.isMerging) 0f else FULL_TILE_SCALE

                val targetTileOffset = remember(currentKeyFrame, strideSize) {
                    Offset(
                        x = currentKeyFrame.cell.col * strideSize,
                        y = currentKeyFrame.cell.row * strideSize
                    )
                }
                // Tiles without a previous position start where they end up
                val initialTileOffset = remember(previousKeyFrame, strideSize) {
                    previousKeyFrame
                        ?.let { Offset(it.cell.col * strideSize, it.cell.row * strideSize) }
                } ?: targetTileOffset

                // Keying by tile id keeps each tile's composition, and so its Animatables, tied to
                // the same tile when the list order changes between moves.
                key(currentKeyFrame.tile.id) {
                    GridTile(
                        tileNumber = currentKeyFrame.tile.num,
                        tileSize = tileSizeDp,
                        fromScale = initialScale,
                        toScale = finalScale,
                        initialAlpha = initialAlpha,
                        fromOffset = initialTileOffset,
                        toOffset = targetTileOffset,
                        cornerRadius = tileCornerRadius,
                        moveCount = moveCount,
                        emptyTileColor = emptyTileColor
                    )
                }
            }
        }
    }
}

@Composable
private fun GridTile(
    tileNumber: Int,
    tileSize: Dp,
    fromScale: Float,
    toScale: Float,
    initialAlpha: Float,
    fromOffset: Offset,
    toOffset: Offset,
    cornerRadius: Dp,
    moveCount: Int,
    emptyTileColor: Color
) {
    // Each Animatable is recreated only when its start value changes, so a tile keeps its current
    // animated state across recompositions that pass the same start values.
    val tileValueAlphaAnimatable = remember(initialAlpha) { Animatable(initialAlpha) }
    val tileScaleAnimatable = remember(fromScale) { Animatable(fromScale) }
    val tileOffsetAnimatable = remember(fromOffset) { Animatable(fromOffset, Offset.VectorConverter) }

    val tileValueStr = tileNumber.toString()
    // graphicsLayer applies scale, fade and translation at draw time, so the tile moves without
    // changing its layout position at the top-left of the grid.
    val modifier = Modifier
        .size(tileSize)
        .graphicsLayer(
            scaleX = tileScaleAnimatable.value,
            scaleY = tileScaleAnimatable.value,
            alpha = tileValueAlphaAnimatable.value,
            translationX = tileOffsetAnimatable.value.x,
            translationY = tileOffsetAnimatable.value.y
        )

    val tileBackgroundColor = getTileColor(tileNumber, emptyTileColor)
    val tileForegroundColor = getTileTextColor(tileNumber)
    val halfDurationMillis = ANIMATION_DURATION / 2

    TextPrimaryLite(
        modifier = modifier
            .background(tileBackgroundColor, RoundedCornerShape(cornerRadius))
            .wrapContentSize(),
        text = tileValueStr,
        font = Font.Semi24,
        color = tileForegroundColor,
        textAlign = TextAlign.Center
    )

    // Keyed on moveCount, this effect cancels running animations and starts new ones on each move.
    // The three launches run at the same time.
    LaunchedEffect(moveCount) {
        launch {
            tileOffsetAnimatable.animateTo(
                targetValue = toOffset,
                animationSpec = tween(durationMillis = ANIMATION_DURATION)
            )
        }
        launch {
            // When moveCount is 0, the tiles on the starting board appear at full size instead of
            // popping in.
            tileScaleAnimatable.snapTo(
                targetValue = if (moveCount == 0) FULL_TILE_SCALE else fromScale
            )

            // Merged tiles briefly grow to toScale and then settle back to full size
            tileScaleAnimatable.animateTo(
                targetValue = FULL_TILE_SCALE,
                animationSpec = keyframes {
                    durationMillis = ANIMATION_DURATION

                    // When toScale is full size, the keyframes simply end at 1 over 150 ms. A tile
                    // that started at 0 grows linearly, and one already at 1 stays put.
                    if (toScale == FULL_TILE_SCALE) {
                        toScale at ANIMATION_DURATION using LinearEasing
                    } else {
                        // A merging tile waits 100 ms, reaches 1.1 at 75 ms, and settles back to
                        // 1.0 at 150 ms, so the pulse ends 250 ms after the move.
                        delayMillis = ANIMATION_DELAY

                        toScale at halfDurationMillis using FastOutLinearInEasing
                        FULL_TILE_SCALE at ANIMATION_DURATION using FastOutLinearInEasing
                    }
                }
            )
        }
        launch {
            // Alpha is animated to 1 after a 100 ms delay over 150 ms. This only shows for merging
            // tiles, which start at 0. Tiles that start at 1 are already at the target.
            tileValueAlphaAnimatable.animateTo(
                targetValue = FULL_TILE_SCALE,
                animationSpec = tween(
                    delayMillis = ANIMATION_DELAY,
                    durationMillis = ANIMATION_DURATION
                )
            )
        }
    }
}

@Composable
private fun getTileColor(index: Int, emptyTileColor: Color) = when (index) {
    2 -> ColorPalette.neutralLight(if (Phase6Theme.colors.isDark) Weight300 else Weight200)
    4 -> ColorPalette.success(Weight200)
    8 -> ColorPalette.success(Weight300)
    16 -> ColorPalette.success(Weight400)
    32 -> ColorPalette.warning(Weight300)
    64 -> ColorPalette.warning(if (Phase6Theme.colors.isDark) Weight500 else Weight400)
    128 -> ColorPalette.danger(Weight300)
    256 -> ColorPalette.danger(Weight400)
    512 -> ColorPalette.danger(Weight500)
    1024 -> ColorPalette.record(Weight400)
    else -> ColorPalette.record(Weight500)
}.copy(
    alpha = if (Phase6Theme.colors.isDark) 0.75f else 1f
).compositeOver(emptyTileColor)

@Composable
private fun getTileTextColor(index: Int): Color {
    // In the dark theme every tile uses the same text colour. In the light theme, values 2 to 4
    // use the secondary colour and all others use white.
    return when {
        Phase6Theme.colors.isDark -> ColorPalette.neutralDark(Weight500)
        index in 2..4 -> Phase6Theme.colors.secondary
        else -> ColorPalette.white
    }
}
