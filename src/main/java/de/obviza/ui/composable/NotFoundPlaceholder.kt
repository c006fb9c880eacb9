/*
 * Renders a centered empty-state block inside a Column: an optional tinted top icon, a title, an
 * optional subtitle and an optional button. Many parameters are aliases for the same setting. The
 * function first collapses each group of aliases to one value with elvis chains, then lays out the
 * block with those resolved values.
 */
package de.obviza.ui.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * The ColumnScope receiver is required because the container uses weight, which only exists in a
 * Column's scope.
 */
@Composable
fun ColumnScope.NotFoundPlaceholder(
    modifier: Modifier = Modifier,
    topIcon: ImageRes = ImageRes.IcoSearch,
    title: TextRes? = null,
    subtitle: TextRes? = null,
    btnText: TextRes? = null,
    btnIco: ImageRes? = null,
    btnAction: (() -> Unit)? = null,
    isNeedToShowTopIco: Boolean = true,
    isNeedToShowButton: Boolean = btnText != null,
    // Other names callers give the parameters above.
    titleRes: TextRes? = null, titleTextRes: TextRes? = null, titleText: TextRes? = null,
    subtitleRes: TextRes? = null, subTitle: TextRes? = null, message: TextRes? = null, description: TextRes? = null,
    subtitleTextRes: TextRes? = null, subtitleText: TextRes? = null,
    buttonTextRes: TextRes? = null, buttonText: TextRes? = null, primaryButtonTxtRes: TextRes? = null,
    onRetry: (() -> Unit)? = null, onActionButtonClicked: (() -> Unit)? = null, onPrimaryBtnClick: (() -> Unit)? = null,
    onAction: (() -> Unit)? = null,
    image: ImageRes? = null, iconImage: ImageRes? = null, showButton: Boolean? = null,
    action: TextRes? = null, btnRefresh: TextRes? = null, actionIcon: ImageRes? = null, btnRefreshIcon: ImageRes? = null,
    onRefreshClick: (() -> Unit)? = null, secondaryButtonTxtRes: TextRes? = null, isPrimaryBtnLoading: Boolean = false,
    buttonEnabled: Boolean = true, showBackground: Boolean = true, coldTopContent: Boolean = false,
    isAssetCentered: Boolean = false, centerVertically: Boolean = false, fillMaxSize: Boolean = false,
    autoClip: Boolean = false, topSpacerEnabled: Boolean = true,
) {
    // The first non-null value wins, left to right. With no title given it falls back to
    // TextRes.Empty, so a title text is always drawn.
    val title = title ?: titleRes ?: titleTextRes ?: titleText ?: TextRes.Empty
    // Subtitle may stay null, which drops the subtitle text and its padding entirely.
    val subtitle = subtitle ?: subtitleRes ?: subTitle ?: message ?: description ?: subtitleTextRes ?: subtitleText
    val btnText = btnText ?: buttonTextRes ?: buttonText ?: primaryButtonTxtRes ?: action ?: btnRefresh
    val btnIco = btnIco ?: actionIcon ?: btnRefreshIcon
    // Resolved the same way, so for example onRetry is ignored when btnAction is also passed.
    val btnAction = btnAction ?: onRetry ?: onActionButtonClicked ?: onPrimaryBtnClick ?: onAction ?: onRefreshClick
    // Unlike the lines above, the aliases win here: image or iconImage override topIcon, so
    // topIcon = IcoSearch with image = X yields X.
    val topIcon = image ?: iconImage ?: topIcon
    // When showButton is non-null it decides alone. Otherwise a button is wanted if
    // isNeedToShowButton is set or any text alias resolved. The default of isNeedToShowButton only
    // checks btnText itself, so this recheck catches texts given through aliases such as
    // buttonText.
    val isNeedToShowButton = showButton ?: (isNeedToShowButton || btnText != null)
    // weight(1f, false) lets the container take up to the free height of the parent column without
    // forcing it to fill that space.
    ForegroundContainer(
        modifier = modifier
            .fillMaxWidth()
            .weight(1f, false)
            .padding(bottom = Dimen.padding1),
        alignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.padding(horizontal = Dimen.padding4)
        ) {
            if (isNeedToShowTopIco) {
                Icon(
                    painter = imageResource(topIcon),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(bottom = Dimen.padding3)
                        .size(80.dp),
                    tint = Phase6Theme.colors.accent
                )
            }
            TextPrimary(
                text = title,
                font = Font.Semi18,
                color = Phase6Theme.colors.accent,
                textAlign = TextAlign.Center,
            )
            subtitle?.let {
                TextPrimary(
                    modifier = Modifier.padding(top = Dimen.padding2, bottom = Dimen.padding4),
                    text = it,
                    font = Font.Regular14,
                    textAlign = TextAlign.Center
                )
            }

            // Both checks are needed, because showButton = true without any text still shows no
            // button. A shown button also needs one of the action aliases, or requireNotNull below
            // throws.
            if (isNeedToShowButton && btnText != null) {
                ButtonThird(
                    text = btnText,
                    icon = btnIco,
                    onClick = requireNotNull(btnAction),
                    height = Dimen.smallButtonHeight
                )
            }
        }
    }
}
