/*
 * Compose pieces of the card editor: the toolbar title and its start and end icons, the buttons of
 * the permission dialog, rows and footer of the dictionary suggestions, the language flag of a
 * card side and the two rotate icons. None of them holds state; every action goes to a lambda from
 * the caller. The title is picked by a when over CardEditInputMode that is used as an expression,
 * so it must cover every entry, and a new mode will not compile until it gets a branch here.
 */
package de.obviza.ui.node.input

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import de.obviza.freeversion.beta.R
import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.enums.CardEditInputMode
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.HtmlText
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.NavigationBarTitle
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.extension.clickable
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/** Toolbar title of the card editor: names the card side being edited. */
@Composable
internal fun TopNavigationTitle(cardEditInputMode: CardEditInputMode) = NavigationBarTitle(
    text = when (cardEditInputMode) {
        // Editing the question side shows the question title, and editing the answer side shows
        // the answer title.
        CardEditInputMode.QUESTION -> EditCardText.Question
        CardEditInputMode.ANSWER -> EditCardText.Answer
    }
)

/**
 * The back arrow is the only toolbar icon here tinted with the accent colour.
 */
@Composable
internal fun TopNavigationStart(onBackClick: () -> Unit) =
    NavigationBarIcon(imageRes = ImageRes.IcoBackArrow, tint = Phase6Theme.colors.accent, onClick = onBackClick)

/** Dictionary (dimmed without premium, the click still goes to the view model) and cancel. */
@Composable
internal fun TopNavigationEnd(
    isDictionaryAvailable: Boolean,
    hasPremiumAccount: Boolean,
    onOpenDictionaryClick: () -> Unit,
    onCancelClick: () -> Unit,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // When the dictionary is unavailable the icon is left out entirely, not merely dimmed.
        if (isDictionaryAvailable) {
            NavigationBarIcon(
                modifier = Modifier.alpha(if (hasPremiumAccount) 1f else 0.3f),
                imageRes = ImageRes.IcoDictionary,
                onClick = onOpenDictionaryClick,
            )
        }
        // The close icon is always shown, after the dictionary icon when that one is present.
        NavigationBarIcon(imageRes = ImageRes.IcoClose, onClick = onCancelClick)
    }
}

/**
 * The settings action uses the primary button style so it stands out over the cancel button below.
 */
@Composable
internal fun PermissionDialogSettingsButton(onClick: () -> Unit) =
    ButtonPrimary(text = TextRes.AppPermissionsSettingsBtnOpenAppInfo, onClick = onClick)

/**
 * Cancel uses the lower third button style and just forwards the click.
 */
@Composable
internal fun PermissionDialogCancelButton(onClick: () -> Unit) =
    ButtonThird(text = TextRes.PracticeDialogPermissionBtnCancel, onClick = onClick)

/** One dictionary suggestion; a click hands it back to be taken over into the card. */
@Composable
internal fun SuggestionItemContent(contentSource: HtmlSource, onTextClick: (HtmlSource) -> Unit) {
    // The clickable comes before the padding, so the padded area also selects the suggestion. The
    // HTML is drawn with a fixed regular font resource at size 16 in the primary colour.
    HtmlText(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onTextClick(contentSource) }
            .padding(Dimen.padding3),
        source = contentSource,
        fontId = R.font.proximanova_regular,
        textSize = 16,
        color = Phase6Theme.colors.primary,
    )
}

@Composable
internal fun SuggestionFooterContent(copyright: TextRes) = TextPrimary(
    modifier = Modifier.padding(horizontal = Dimen.padding3, vertical = Dimen.padding2),
    res = copyright,
    font = Font.Regular14,
    color = Phase6Theme.colors.secondary,
)

@Composable
internal fun SuggestionsLoadingContent(copyright: TextRes?) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(Dimen.padding3),
        verticalArrangement = Arrangement.spacedBy(Dimen.padding2),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The spinner is sized with the padding6 dimension and drawn in the accent colour.
        CircularProgressIndicator(modifier = Modifier.size(Dimen.padding6), color = Phase6Theme.colors.accent)
        copyright?.let { SuggestionFooterContent(it) }
    }
}

/** The language flag above a card side. */
@Composable
internal fun CardHeader(modifier: Modifier = Modifier, icon: ImageRes) {
    // The flag fills the width of a fixed flag-sized box and is clipped to small rounded corners;
    // the caller's modifier is applied before the size.
    Image(
        painter = imageResource(res = icon),
        contentDescription = null,
        modifier = modifier
            .size(width = Dimen.flagIconWidth, height = Dimen.flagIconHeight)
            .clip(RoundedCornerShape(Dimen.roundCorner3)),
        contentScale = ContentScale.FillWidth,
    )
}

/**
 * The left and right icons share RotateIcon, so only the drawable differs between them.
 */
@Composable
internal fun IconLeftCorner() = RotateIcon(ImageRes.IcoRotateLeft)

@Composable
internal fun IconRightCorner() = RotateIcon(ImageRes.IcoRotateRight)

/**
 * Drawn at the default icon size and tinted with the primary colour, without a content
 * description.
 */
@Composable
private fun RotateIcon(res: ImageRes) = Icon(
    painter = imageResource(res = res),
    contentDescription = null,
    modifier = Modifier.size(Dimen.defaultIconSize),
    tint = Phase6Theme.colors.primary,
)

/** Toolbar titles that have no TextRes member of their own, by their resource keys. */
private object EditCardText {
    // Both titles are looked up by resource key, so the keys must match existing text resources.
    val Question = TextRes("question")
    val Answer = TextRes("answer")
}
