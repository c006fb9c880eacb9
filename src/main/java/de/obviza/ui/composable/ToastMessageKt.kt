/*
 * Shows a MessageInfo as an animated bar pinned to the top centre of the screen. The ToastMessage
 * composable turns the info into a ToastMessage and hands it to InfoBar. InfoBar renders it
 * through customInfoBarContent, which draws MessageIcon and up to three text lines. A null info is
 * passed on as a null offeredMessage. The same dismiss callback goes into the message and to
 * InfoBar's onDismiss.
 */
package de.obviza.ui.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.radusalagean.infobarcompose.InfoBar
import com.radusalagean.infobarcompose.InfoBarSlideEffect
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.res.ImageResType
import de.obviza.ui.theme.ColorPalette
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

@Composable
fun ToastMessage(
    info: MessageInfo?,
    onDismissClick: () -> Unit = {}
) {
    // Rebuilt only when info changes by equality. Any recomposition with an equal info reuses the
    // same message object.
    val messageData = remember(info) {
        if (info != null) buildMessage(info, onDismissClick) else null
    }
    Box(
        contentAlignment = Alignment.TopStart
    ) {
        // The align modifier overrides the Box's TopStart alignment for this child.
        // systemBarsPadding comes before the padding so the bar sits below the system bars plus a
        // margin. Its width is then capped at messageMaxWidth.
        InfoBar(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .systemBarsPadding()
                .padding(Dimen.padding4)
                .widthIn(max = Dimen.messageMaxWidth),
            offeredMessage = messageData,
            shape = RoundedCornerShape(Dimen.roundCorner15),
            content = customInfoBarContent,
            fadeEffect = true,
            scaleEffect = false,
            slideEffect = InfoBarSlideEffect.FROM_TOP,
            onDismiss = onDismissClick,
        )
    }
}

/**
 * Copies the info field by field. containsControls keeps its default of false, and
 * displayTimeSeconds is passed through unchanged, including null.
 */
private fun buildMessage(
    data: MessageInfo,
    onDismissClick: () -> Unit
) = ToastMessage(
    title = data.title,
    subtitle = data.subtitle,
    text = data.text,
    ico = data.ico,
    type = data.type,
    displayTimeSeconds = data.displayTimeSeconds,
    onDismissClick = onDismissClick
)

@Composable
internal fun MessageIcon(ico: ImageResType?, type: MessageInfo.Type) {
    // A message without an icon shows none.
    if (ico == null) return
    // Avatar messages get a circle behind the image. Every other type gets a plain icon tinted
    // white.
    if (type == MessageInfo.Type.ACHIEVEMENT_AVATAR) {
        // The outer Box fixes the layout footprint at bigIconSize. The inner Box uses unbounded
        // wrapContentSize anchored at the bottom centre, so an image taller than that footprint
        // extends upward past the circle instead of being clipped or shrunk.
        Box(
            modifier = Modifier
                .padding(start = Dimen.padding3, end = Dimen.padding2)
                .size(Dimen.bigIconSize),
            contentAlignment = Alignment.TopStart
        ) {
            Box(
                modifier = Modifier
                    .wrapContentSize(
                        align = Alignment.BottomCenter,
                        unbounded = true
                    ),
                contentAlignment = Alignment.BottomCenter
            ) {
                // Drawn first, so the image appears on top of the circle.
                Box(
                    modifier = Modifier
                        .size(Dimen.bigIconSize)
                        .background(Phase6Theme.colors.avatarBackground, CircleShape)
                )
                // Only the width is fixed, so the image's height comes from its aspect ratio and
                // can exceed bigIconSize.
                Image(
                    painter = imageResource(ico),
                    modifier = Modifier
                        .width(Dimen.bigIconSize),
                    contentDescription = null,
                )
            }
        }
    } else {
        // The end padding here is padding1, while the avatar branch uses padding2.
        Icon(
            imageResource(ico),
            modifier = Modifier
                .padding(start = Dimen.padding3, end = Dimen.padding1)
                .size(Dimen.bigIconSize),
            tint = ColorPalette.white,
            contentDescription = null,
        )
    }
}

private val customInfoBarContent = @Composable { message: ToastMessage ->
    with(message) {
        // IntrinsicSize.Min lets the bar shrink to its content. The inner Column is still capped
        // at messageMaxWidth, so long text wraps instead of widening the bar.
        Row(
            modifier = Modifier.width(IntrinsicSize.Min),
            verticalAlignment = Alignment.CenterVertically
        ) {
            MessageIcon(ico, type)
            Column(
                modifier = Modifier
                    .padding(vertical = Dimen.padding3)
                    .widthIn(max = Dimen.messageMaxWidth),
                verticalArrangement = Arrangement.Center
            ) {
                // Each text part appears only when it is non-null. Title and subtitle are limited
                // to one line each, with an ellipsis, at 16 and 15 sp.
                title?.let {
                    Text(
                        it.text(),
                        color = Phase6Theme.colors.textPrimary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                subtitle?.let {
                    Text(
                        it.text(),
                        color = Phase6Theme.colors.textPrimary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                // The body text gets up to three lines at 14 sp before it is cut with an ellipsis,
                // and it uses normal weight.
                text?.let {
                    Text(
                        it.text(),
                        color = Phase6Theme.colors.textPrimary,
                        fontSize = 14.sp,
                        maxLines = 3,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
}
