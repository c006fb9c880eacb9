/*
 * Draws one library unit as a clickable row of fixed height. The row holds a checkbox, the unit
 * name, a selected-over-total card count and a chevron icon. All state comes from the caller: the
 * check flag is written back here, while rotation, title tint and count color are only read. A tap
 * on the row goes to onUnitGroupClick and a checkbox toggle goes to onUnitCheckedChange, and both
 * receive the unit itself.
 */
package de.obviza.ui.node.library

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import de.obviza.shared.domain.model.library.LibraryUnitModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.PrimaryCheckbox
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

@Composable
internal fun UnitItemContent(
        unit: LibraryUnitModel,
        titleMaxLines: Int,
        checkState: MutableState<Boolean>,
        onUnitCheckedChange: (LibraryUnitModel) -> Unit,
        rotation: State<Float>,
        tintColor: State<Color>,
        textColor: State<Color>,
        onUnitGroupClick: (LibraryUnitModel) -> Unit
) {
    // The whole row is the click target, and zero padding keeps the button from adding space
    // around the 62 dp row.
    TransparentButton(padding = Dimen.zero, onClick = { onUnitGroupClick(unit) }) {
        Row(
                modifier = Modifier
                        .height(62.dp)
                        .padding(horizontal = Dimen.padding1),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
        ) {

            // The callback is told of the unit before the new value is stored, so it sees the old
            // checkState value if it reads it; it never receives the Boolean itself.
            PrimaryCheckbox(
                    checked = checkState.value,
                    onCheckedChange = { newValue ->
                        onUnitCheckedChange(unit)
                        checkState.value = newValue
                    },
                    progressColor = Phase6Theme.colors.secondary
            )  // title


            // Weight 1 lets the title take all the width the checkbox, count and chevron leave,
            // and animateContentSize animates the height when titleMaxLines changes the number of
            // lines shown.
            TextPrimary(
                    text = unit.name,
                    style = Font.Semi16,
                    maxLines = titleMaxLines,
                    overflow = TextOverflow.Ellipsis,
                    color = tintColor.value,
                    modifier = Modifier
                            .weight(1f)
                            .padding(end = Dimen.padding2)
                            .animateContentSize()
            )

            // selected / total card count
            Text(
                    text = buildAnnotatedString {
                        // Two spans share the Semi16 style but differ in color: for 3 selected of
                        // 10 cards it shows 3 in textColor and then " / 10" in the theme primary
                        // color.
                        withStyle(
                                style = Font.Semi16.style().toSpanStyle().copy(
                                        color = textColor.value
                                )
                        ) {
                            append(text = unit.selectedCardsCount.toString())
                        }
                        withStyle(
                                style = Font.Semi16.style().toSpanStyle().copy(
                                        color = Phase6Theme.colors.primary
                                )
                        ) {
                            append(text = " / ${unit.allCardsCount}")
                        }
                    }
            )  // chevron

            Icon(
                    imageResource(
                            res = ImageRes.IcoChevronUp
                    ),
                    contentDescription = null,
                    modifier = Modifier
                            .padding(Dimen.padding2)
                            .size(Dimen.defaultIconSize)
                            .graphicsLayer {
                                // Reading rotation inside graphicsLayer applies each new angle at
                                // the layer level; at 0 degrees the up-chevron image points up,
                                // and at 180 it points down.
                                rotationZ = rotation.value
                            },
                    tint = Phase6Theme.colors.primary
            )
        }
    }
}
