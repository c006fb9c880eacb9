/*
 * Builds one framed dialog from many optional, overlapping parameters. For each single part
 * (dismiss action, header icon, title, subtitle), the first non-null value among its alternative
 * names is used. Every content slot and every button slot that is given is drawn, in a fixed
 * order. The frame stacks, top to bottom: close icon, header icon, title, subtitle, a weighted
 * content column, then the buttons. The platform dialog's own dismissal (back press, outside tap)
 * is gated by a single flag built from four cancel settings, while the close icon calls the
 * dismiss action directly.
 */
package de.obviza.ui.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * A plain composable without a receiver; all button slots use this type.
 */
private typealias Slot = @Composable () -> Unit
/**
 * Content slots run with ColumnScope as receiver, so they can use column modifiers such as weight
 * or align.
 */
private typealias ColumnSlot = @Composable ColumnScope.() -> Unit

/**
 * The app's one dialog frame: optional close icon, icon, title, subtitle, free content and the
 * buttons stacked below. Screens name the same parts differently, so each part takes several
 * names; the first one given is used.
 */
@Composable
fun CommonDialog(
    isFullScreen: Boolean = false,
    icon: ImageRes? = null,
    title: TextRes? = null,
    subtitle: TextRes? = null,
    content: ColumnSlot? = null,
    // visibility
    isVisible: Boolean = true, visible: Boolean = true, show: Boolean = true, showDialog: Boolean = true,
    isDialogShowing: Boolean = true, shouldShowDialogApp: Boolean = true,
    // dismissing
    cancelable: Boolean = true, isCancelable: Boolean = true, dismissible: Boolean = true,
    isDismissible: Boolean = true, dismissOnClickOutside: Boolean = true, dismissOnBackPress: Boolean = true,
    showCloseButton: Boolean = false, showCloseIcon: Boolean = false, withCross: Boolean = false,
    onDismiss: (() -> Unit)? = null, onDismissRequest: (() -> Unit)? = null, onCloseRequest: (() -> Unit)? = null,
    onClose: (() -> Unit)? = null, onCloseClick: (() -> Unit)? = null, onCancel: (() -> Unit)? = null,
    onDismissInvoke: (() -> Unit)? = null,
    // icon, title and text under other names
    iconRes: ImageRes? = null, imageRes: ImageRes? = null, headIcon: ImageRes? = null, img: ImageRes? = null,
    messageIco: ImageRes? = null, dialogImage: ImageRes? = null, titleIconId: ImageRes? = null,
    useLogo: Boolean = false, shouldShowImage: Boolean = true,
    titleTextRes: TextRes? = null, titleRes: TextRes? = null, dialogTitle: TextRes? = null,
    titleText: TextRes? = null, messageTop: TextRes? = null,
    subTitle: TextRes? = null, description: TextRes? = null, desc: TextRes? = null, text: TextRes? = null,
    textRes: TextRes? = null, message: TextRes? = null, dialogText: TextRes? = null,
    dialogDescription: TextRes? = null, descriptionRes: TextRes? = null, topTextRes: TextRes? = null,
    messageBottom: TextRes? = null, body: TextRes? = null,
    // free content
    contentTopSlot: ColumnSlot? = null, composableContentMid: ColumnSlot? = null,
    additionalContent: ColumnSlot? = null, bottomContent: ColumnSlot? = null,
    isBottomSheetStyle: Boolean = false, maxWidth: Dp = Dimen.dialogMaxWidth,
    // buttons, top to bottom
    topButton: Slot? = null, primaryButton: Slot? = null, primaryBtn: Slot? = null, primaryBtnContent: Slot? = null,
    positiveButton: Slot? = null, confirmButton: Slot? = null, confirmButtonSlot: Slot? = null,
    buttonConfirm: Slot? = null, confirm: Slot? = null, confirmView: Slot? = null, confirmBtnText: Slot? = null,
    mainButton: Slot? = null, actionButton: Slot? = null, actionOne: Slot? = null, button: Slot? = null,
    button1: Slot? = null, buttonLeft: Slot? = null, leftButton: Slot? = null, buttons: Slot? = null,
    buttonRow: Slot? = null, footer: Slot? = null, bottomButton: Slot? = null, underScrollButton: Slot? = null,
    secondaryButton: Slot? = null, secondaryBtnContent: Slot? = null, secondaryActionButton: Slot? = null,
    negativeButton: Slot? = null, cancelButton: Slot? = null, dismissButtonSlot: Slot? = null, dismissButton: Slot? = null,
    buttonDismiss: Slot? = null, cancel: Slot? = null, cancelBtnText: Slot? = null, actionTwo: Slot? = null,
    button2: Slot? = null, buttonRight: Slot? = null, rightButton: Slot? = null, thirdButton: Slot? = null,
    thirdBtn: Slot? = null, actions: Slot? = null,
    confirmEnabled: Boolean = true,
) {
    // Returns before composing anything when any one of these flags is false, so the Dialog is
    // never entered.
    if (!(isVisible && visible && show && showDialog && isDialogShowing)) return
    // Takes the first callback given in this order. For example, if both onClose and onCancel are
    // passed, only onClose runs. With no callback at all, dismissing does nothing.
    val dismiss = onDismiss ?: onDismissRequest ?: onCloseRequest ?: onClose ?: onCloseClick ?: onCancel
        ?: onDismissInvoke ?: {}
    // All four flags must stay true. A single false one disables dismissal by back press and by
    // outside tap.
    val canCancel = cancelable && isCancelable && dismissible && isDismissible
    // The first non-null icon is taken and then dropped again when shouldShowImage is false, so
    // the header icon can be hidden even though it was given.
    val headerIcon = (icon ?: iconRes ?: imageRes ?: headIcon ?: img ?: messageIco ?: dialogImage ?: titleIconId)
        .takeIf { shouldShowImage }
    // The title has its own list of alternatives, checked in this order.
    val titleRes0 = title ?: titleTextRes ?: titleRes ?: dialogTitle ?: titleText ?: messageTop
    // The subtitle takes the first of thirteen alternatives. For example, with both description
    // and body set, only description is shown.
    val subtitleRes = subtitle ?: subTitle ?: description ?: desc ?: text ?: textRes ?: message ?: dialogText
        ?: dialogDescription ?: descriptionRes ?: topTextRes ?: messageBottom ?: body
    // Unlike title and subtitle, all given content slots are drawn, in this order. bottomContent
    // is added separately after them.
    val slots = listOfNotNull(contentTopSlot, content, composableContentMid, additionalContent)
    // Every button slot that is given is drawn, top to bottom in this order. For example,
    // primaryButton plus secondaryButton gives two rows with the primary one on top.
    val buttonSlots = listOfNotNull(
        topButton, primaryButton, primaryBtn, primaryBtnContent, positiveButton, confirmButton, confirmButtonSlot,
        buttonConfirm, confirm, confirmView, confirmBtnText, mainButton, actionButton, actionOne, button, button1,
        buttonLeft, leftButton, buttons, buttonRow, footer, bottomButton, underScrollButton, secondaryButton,
        secondaryBtnContent, secondaryActionButton, negativeButton, cancelButton, dismissButtonSlot, dismissButton,
        buttonDismiss,
        cancel, cancelBtnText, actionTwo, button2, buttonRight, rightButton, thirdButton, thirdBtn, actions,
    )

    // The dismiss request is also checked against canCancel here, on top of the DialogProperties
    // flags. Turning off usePlatformDefaultWidth lets the frame modifier below decide the width.
    Dialog(
        onDismissRequest = { if (canCancel) dismiss() },
        properties = DialogProperties(
            dismissOnBackPress = canCancel && dismissOnBackPress,
            dismissOnClickOutside = canCancel && dismissOnClickOutside,
            usePlatformDefaultWidth = false,
        ),
    ) {
        // With isBottomSheetStyle the bottom corners become square, so the frame can sit flush
        // against an edge.
        val shape = RoundedCornerShape(
            topStart = Dimen.roundCorner15, topEnd = Dimen.roundCorner15,
            bottomStart = if (isBottomSheetStyle) Dimen.zero else Dimen.roundCorner15,
            bottomEnd = if (isBottomSheetStyle) Dimen.zero else Dimen.roundCorner15,
        )
        // In full screen the frame simply fills the window, with no outer padding and no width
        // cap. Otherwise the outer padding comes first, and the content fills the remaining width
        // up to maxWidth.
        val frame = if (isFullScreen) Modifier.fillMaxSize() else Modifier
            .padding(Dimen.padding4)
            .widthIn(max = maxWidth)
            .fillMaxWidth()
        // The background is drawn in the shape before the inner padding is applied, so the padding
        // lies inside the coloured area.
        Column(
            modifier = frame
                .background(Phase6Theme.colors.foreground, shape)
                .padding(Dimen.padding4),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(Dimen.padding2),
        ) {
            // Any one of the three flags shows the close icon.
            if (showCloseButton || showCloseIcon || withCross) {
                // A full-width box aligned to the end puts the icon at the top corner instead of
                // centring it with the rest.
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                    // A click calls dismiss directly, without checking canCancel, so the icon
                    // still closes the dialog when back press and outside tap are blocked.
                    Icon(
                        painter = imageResource(ImageRes.IcoClose),
                        contentDescription = null,
                        tint = Phase6Theme.colors.primary,
                        modifier = Modifier
                            .size(Dimen.defaultIconSize)
                            .clickable(onClick = dismiss),
                    )
                }
            }
            if (headerIcon != null) {
                // Tinted with the accent colour, unlike the close icon, which uses the primary
                // colour.
                Icon(
                    painter = imageResource(headerIcon),
                    contentDescription = null,
                    tint = Phase6Theme.colors.accent,
                    modifier = Modifier.size(Dimen.bigIconSize),
                )
            }
            if (titleRes0 != null) {
                // The title uses the larger semibold font and is centred like every other text in
                // the frame.
                TextPrimary(res = titleRes0, font = Font.Semi18, textAlign = TextAlign.Center)
            }
            if (subtitleRes != null) {
                // The subtitle uses the regular 16 font, below the title.
                TextPrimary(res = subtitleRes, font = Font.Regular16, textAlign = TextAlign.Center)
            }
            // The content takes only the height the buttons leave, so a tall (scrolling) content
            // never squeezes the buttons below it to nothing.
            Column(
                modifier = Modifier.weight(1f, fill = false),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(Dimen.padding2),
            ) {
                // Each slot runs with the inner column as its ColumnScope, so slot modifiers refer
                // to this weighted column.
                slots.forEach { it() }
                // Composed last, inside the same weighted column, so it scrolls and shrinks along
                // with the other content.
                bottomContent?.invoke(this)
            }
            // The buttons sit outside the weighted column, so they always keep their full height.
            // Each one is centred in its own full-width box.
            buttonSlots.forEach { slot ->
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { slot() }
            }
        }
    }
}

/**
 * The variant whose text arrives as content, with a close control reporting to onContactClick
 * and up to two buttons.
 */
@Composable
fun CommonDialog(
    dismissOnClickOutside: Boolean = true,
    imageRes: ImageRes? = null,
    title: TextRes? = null,
    content: TextRes,
    additionalContent: ColumnSlot? = null,
    showCloseButton: Boolean = false,
    onContactClick: () -> Unit,
    content1: Slot? = null,
    content2: Slot? = null,
) = CommonDialog(
    dismissOnClickOutside = dismissOnClickOutside,
    imageRes = imageRes,
    title = title,
    subtitle = content,
    additionalContent = additionalContent,
    showCloseButton = showCloseButton,
    onDismiss = onContactClick,
    primaryButton = content1,
    secondaryButton = content2,
)
