package de.obviza.ui.composable.practice

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.model.practice.practice.PracticeMode
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Dimen

/** One image of a card in the card's image row; a tap opens it. */
@Composable
internal fun CardImageItem(image: ImageResType, onImageClick: (ImageResType) -> Unit) {
    Image(
        painter = imageResource(image),
        contentDescription = null,
        contentScale = ContentScale.Crop,
        modifier = Modifier
            .size(80.dp)
            .clip(RoundedCornerShape(Dimen.roundCorner8))
            .clickable { onImageClick(image) },
    )
}

/** The speaker icon of a card's audio, in the given colour. */
@Composable
internal fun AudioIcon(color: Color) {
    Icon(
        painter = imageResource(ImageRes.IcoSpeaker),
        contentDescription = null,
        tint = color,
        modifier = Modifier.size(Dimen.defaultIconSize),
    )
}

/**
 * Flips the visibility of the user's answer; called once when the answer appears, it shows it.
 * The practice mode does not change this.
 */
@Suppress("UNUSED_PARAMETER")
internal fun toggleAnswerVisibility(practiceMode: PracticeMode, toggleState: MutableState<Boolean>) {
    toggleState.value = !toggleState.value
}
