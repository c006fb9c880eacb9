package de.obviza.ui.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.ImageResUrl
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * Where an image comes from: one of the app's images, or a painter the caller already holds.
 */
sealed class PainterRes {
    class Image(val res: ImageResType) : PainterRes()
    class Painted(val painter: Painter) : PainterRes()

    @Composable
    fun painter(): Painter = when (this) {
        is Image -> imageResource(res)
        is Painted -> painter
    }
}

/** An image of the app, scaled into the given bounds. */
@Composable
fun Image(
    modifier: Modifier = Modifier,
    resourceId: ImageResType,
    contentScale: ContentScale = ContentScale.Fit,
) = androidx.compose.foundation.Image(
    painter = imageResource(resourceId),
    contentDescription = null,
    modifier = modifier,
    contentScale = contentScale,
)

/** An image tinted with [color], in the given bounds. */
@Composable
fun ImageLinear(modifier: Modifier = Modifier, res: PainterRes, color: Color = Color.Unspecified) =
    androidx.compose.foundation.Image(
        painter = res.painter(),
        contentDescription = null,
        modifier = modifier,
        contentScale = ContentScale.Fit,
        colorFilter = if (color == Color.Unspecified) null else ColorFilter.tint(color),
    )

/** Like [ImageLinear], but square with rounded corners. */
@Composable
fun ImageSquare(modifier: Modifier = Modifier, res: PainterRes, color: Color = Color.Unspecified) =
    ImageLinear(
        modifier = modifier
            .aspectRatio(1f)
            .clip(RoundedCornerShape(Dimen.roundCorner8)),
        res = res,
        color = color,
    )

/** An image of the app at its own size. */
@Composable
fun AppImage(modifier: Modifier = Modifier, imageRes: ImageResType) =
    androidx.compose.foundation.Image(painter = imageResource(imageRes), contentDescription = null, modifier = modifier)

/**
 * The cover of a learning material loaded by its id (an image address); without an id, an empty
 * placeholder in the same shape.
 */
@Composable
fun LearningMaterialImage(
    modifier: Modifier = Modifier,
    learningMaterialImageId: String?,
    shape: Shape = RoundedCornerShape(Dimen.roundCorner5),
    size: Dp = Dimen.icon40,
) {
    val boxModifier = modifier
        .size(size)
        .clip(shape)
        .background(Phase6Theme.colors.background, shape)
    if (learningMaterialImageId == null) {
        Spacer(modifier = boxModifier)
    } else {
        androidx.compose.foundation.Image(
            painter = imageResource(ImageResUrl(learningMaterialImageId)),
            contentDescription = null,
            modifier = boxModifier,
            contentScale = ContentScale.Crop,
        )
    }
}

/** The options of a more-options sheet, one row each. */
sealed class MoreOptionsItemType(val icon: ImageRes, val text: de.obviza.shared.domain.res.TextRes) {
    abstract val includeBg: Boolean
    abstract val onClick: () -> Unit

    class EditSubject(override val includeBg: Boolean = true, override val onClick: () -> Unit) :
        MoreOptionsItemType(ImageRes.PcfFrameLineAdd, de.obviza.shared.domain.res.TextRes.InputSelectSubjectBottomSheetBtnEditSubject)

    class DeleteCollection(override val includeBg: Boolean = true, override val onClick: () -> Unit) :
        MoreOptionsItemType(ImageRes.IcoDelete, de.obviza.shared.domain.res.TextRes.InputSelectSubjectBottomSheetBtnDeleteSubject)
}

@Composable
fun MoreOptionsContainer(modifier: Modifier = Modifier, items: List<MoreOptionsItemType>) {
    Column(modifier = modifier.fillMaxWidth()) {
        items.forEach { item ->
            SettingsOptionItem(
                modifier = if (item.includeBg) Modifier.background(Phase6Theme.colors.background) else Modifier,
                icon = item.icon,
                text = item.text,
                onClick = item.onClick,
            )
        }
    }
}

/** The image as a painter, for use as a background. */
@Composable
fun ImageResType.asBackground(): Painter = imageResource(this)
