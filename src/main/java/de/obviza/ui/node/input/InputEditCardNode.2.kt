package de.obviza.ui.node.input

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import de.obviza.shared.domain.model.input.InputCardAudioModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.BottomSheetContent
import de.obviza.ui.composable.BottomSheetMenuItem
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.composable.extension.AudioVisualizer
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * Bottom sheet that lists the card's audio clips as tiles (tap to play, corner cross to delete)
 * above a "start recording" entry. The tile row is hidden while the list is empty, but the
 * recording entry is always shown.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalAnimationApi::class)
@Composable
fun CardAudioOptionsContent(
    audios: List<InputCardAudioModel>,
    onDeleteAudioOptionClick: (Int) -> Unit,
    onPlayAudioOptionClick: (InputCardAudioModel) -> Unit,
    onStartRecordingOptionClick: () -> Unit,
) {
    // One size serves as both the row height and each tile's size, so a tile fills the row
    // exactly.
    val audioIconSize = 125.dp

    BottomSheetContent {
        Column(
            modifier = Modifier
                .padding(vertical = Dimen.padding3),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            AnimatedVisibility(
                visible = audios.isNotEmpty()
            ) {
                LazyRow(
                    modifier = Modifier
                        .padding(top = Dimen.padding3, bottom = Dimen.padding2)
                        .height(audioIconSize)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
                    contentPadding = PaddingValues(horizontal = Dimen.padding6)
                ) {
                    // Keys must be unique within the row, so two clips with the same audioSource
                    // would clash. The keys also let animateItemPlacement follow a clip when its
                    // position changes.
                    itemsIndexed(
                        items = audios,
                        key = { _, item -> item.audioSource }
                    ) { index, item ->

                        val shape = RoundedCornerShape(Dimen.roundCorner15)

                        // Animates the speaker tint between the two colours whenever isPlaying
                        // flips, instead of switching at once.
                        val audioIconTintColor by animateColorAsState(
                            targetValue = if (item.isPlaying) Phase6Theme.colors.accent else Phase6Theme.colors.primary
                        )

                        TransparentButton(
                            modifier = Modifier.animateItemPlacement(),
                            onClick = { onPlayAudioOptionClick(item) }
                        ) {
                            Box(
                                modifier = Modifier
                                    .size(audioIconSize)
                                    .border(1.dp, Phase6Theme.colors.primary, shape)
                            ) {
                                Icon(
                                    imageResource(ImageRes.IcoSpeaker),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(Dimen.bigIconSize)
                                        .align(Alignment.Center),
                                    tint = audioIconTintColor
                                )

                                // Modifier order matters here. Padding insets the button from the
                                // tile's corner, the circle background is drawn at icon size, and
                                // the clip keeps the ripple inside that circle.
                                Icon(
                                    imageResource(ImageRes.IcoClose),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .align(Alignment.TopEnd)
                                        .padding(Dimen.padding3)
                                        .size(Dimen.defaultIconSize)
                                        .background(Phase6Theme.colors.foreground, CircleShape)
                                        .clip(CircleShape)
                                        .clickable(
                                            interactionSource = remember { MutableInteractionSource() },
                                            indication = rememberRipple(bounded = true)
                                        ) {
                                            // Passes the position in audios at the time this item
                                            // was composed, not the item itself.
                                            onDeleteAudioOptionClick(index)
                                        },
                                    tint = Phase6Theme.colors.primary
                                )
                            }
                        }
                    }
                }
            }

            BottomSheetMenuItem(
                icon = ImageRes.IcoMic,
                menuItem = TextRes.InputEditCardOptionStartRecording,
                onClick = onStartRecordingOptionClick
            )

        }
    }
}

/**
 * Recording controls: delete on the left, save on the right, and a centre button that pauses or
 * resumes depending on isPaused.
 */
@Composable
fun AudioRecordingOptionsContent(
    audioAmplitude: Int,
    isPaused: Boolean,
    onCancelRecordingOptionClick: () -> Unit,
    onSaveRecordOptionClick: () -> Unit,
    onPauseRecordingOptionClick: () -> Unit,
    onResumeRecordingOptionClick: () -> Unit,
) {

    BottomSheetContent {
        Row(
            modifier = Modifier
                .height(194.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            IconButton(onClick = onCancelRecordingOptionClick) {
                Icon(
                    Icons.Filled.Delete,
                    contentDescription = null,
                )
            }

            Box(
                modifier = Modifier
                    .size(92.dp),
                contentAlignment = Alignment.Center
            ) {

                // Drawn first, so the record button stacks on top of it within the same box.
                AudioVisualizer(
                    modifier = Modifier.fillMaxSize(), amplitude = audioAmplitude
                )

                // Remembered so the press state survives recomposition while the amplitude keeps
                // changing.
                val clickState = remember { MutableInteractionSource() }
                // Unbounded, so the ripple can spread past the circular button.
                val ripple = rememberRipple(bounded = false)

                // Keyed on isPaused and both callbacks. A stale lambda would keep calling the
                // branch chosen before the last toggle.
                val onClick = remember(isPaused, onResumeRecordingOptionClick, onPauseRecordingOptionClick) {
                    {
                        if (isPaused) {
                            onResumeRecordingOptionClick()
                        } else {
                            onPauseRecordingOptionClick()
                        }
                    }
                }

                // The background comes before the padding, so the circle fills the whole box. The
                // padding then shrinks only the glyph and the clickable area.
                Icon(
                    imageResource(if (isPaused) ImageRes.IcoPaused else ImageRes.IcoMic),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Phase6Theme.colors.record, CircleShape)
                        .padding(Dimen.padding4)
                        .clickable(
                            interactionSource = clickState,
                            indication = ripple
                        ) {
                            onClick()
                        },
                    tint = Color.White
                )
            }

            IconButton(onClick = onSaveRecordOptionClick) {
                Icon(
                    Icons.Filled.Check,
                    contentDescription = null,
                )
            }
        }
    }
}

/**
 * Bottom sheet listing the card's images, each with a corner delete button, above "take picture"
 * and "select image" entries. The image row is hidden while the list is empty.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalAnimationApi::class)
@Composable
fun CardImageOptionsContent(
    images: List<ImageResType>,
    onDeleteImageClick: (Int) -> Unit,
    onSelectImageOptionClick: () -> Unit,
    onTakePictureOptionClick: () -> Unit,
) {

    val imageSize = 125.dp

    BottomSheetContent {
        Column(
            modifier = Modifier
                .padding(vertical = Dimen.padding3),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            AnimatedVisibility(
                visible = images.isNotEmpty()
            ) {

                LazyRow(
                    modifier = Modifier
                        .padding(top = Dimen.padding3, bottom = Dimen.padding2)
                        .height(imageSize)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
                    contentPadding = PaddingValues(horizontal = Dimen.padding6)
                ) {

                    // No key is given, so each image is identified by its position. The delete
                    // callback receives that position.
                    itemsIndexed(
                        items = images,
                    ) { index, item ->

                        Box(
                            modifier = Modifier.animateItemPlacement(),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // Fixed square size with rounded corners, so every thumbnail matches
                            // the row height.
                            Image(
                                imageResource(item),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(imageSize)
                                    .clip(RoundedCornerShape(Dimen.roundCorner15)),
                            )

                            // Same ordering as the audio tile's delete button: padding, then the
                            // icon-sized circle background, then the clip that bounds the ripple.
                            Icon(
                                imageResource(ImageRes.IcoClose),
                                contentDescription = null,
                                modifier = Modifier
                                    .align(Alignment.TopEnd)
                                    .padding(Dimen.padding3)
                                    .size(Dimen.defaultIconSize)
                                    .background(Phase6Theme.colors.foreground, CircleShape)
                                    .clip(CircleShape)
                                    .clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = rememberRipple(bounded = true)
                                    ) {
                                        onDeleteImageClick(index)
                                    },
                                tint = Phase6Theme.colors.primary
                            )
                        }
                    }
                }
            }

            BottomSheetMenuItem(
                icon = ImageRes.IcoCam,
                menuItem = TextRes.InputEditCardOptionTakePicture,
                onClick = onTakePictureOptionClick
            )
            BottomSheetMenuItem(
                icon = ImageRes.IcoFolder,
                menuItem = TextRes.InputEditCardOptionSelectImage,
                onClick = onSelectImageOptionClick
            )
        }
    }
}
