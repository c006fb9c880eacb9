/*
 * Shared pieces for the family settings screens: top-bar wrappers, account rows, subject list rows
 * and shimmer placeholders. Every account variant ends in the private AccountRow, so avatar size,
 * text styles and the premium colour rule live in one place. ListItemButtonContent returns a
 * RowScope lambda instead of drawing. It reads its alpha and tint States through .value inside
 * that lambda, so the row follows the current state values.
 */
package de.obviza.ui.node.settings.family

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.model.settings.family_settings.ChildAccountModel
import de.obviza.shared.domain.model.settings.family_settings.FamilyMemberInfoModel
import de.obviza.shared.domain.model.settings.family_settings.FamilyMemberSubjectModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.NavigationBarTitle
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.shimmer.ShimmerDrawable
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * TopNavigationBarIcon is built with the callback and invoked at once; NavigateBackButton below
 * produces the same icon.
 */
@Composable
internal fun TopNavigationBarContent(onBack: () -> Unit) = TopNavigationBarIcon(onBack)()

@Composable
internal fun NavigateBackButton(onClick: () -> Unit) = TopNavigationBarIcon(onClick)()

@Composable
internal fun TopNavigationBarTitle(res: TextRes) = NavigationBarTitle(text = res)

/** Avatar, name and e-mail of a family member; the premium ones are marked in the accent colour. */
@Composable
private fun AccountRow(avatar: ImageResType, name: TextRes, email: TextRes, isPremium: Boolean) {
    // The text column takes weight(1f), so name and e-mail get whatever width is left after the 56
    // dp avatar and spacing.
    Row(
        modifier = Modifier.fillMaxWidth().padding(Dimen.padding4),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Dimen.padding3),
    ) {
        // Crop combined with the circle clip fills the whole 56 dp circle even for non-square
        // avatars.
        Image(
            painter = imageResource(avatar),
            contentDescription = null,
            modifier = Modifier.size(56.dp).clip(CircleShape),
            contentScale = ContentScale.Crop,
        )
        Column(modifier = Modifier.weight(1f)) {
            TextPrimary(
                res = name,
                font = Font.Semi16,
                color = if (isPremium) Phase6Theme.colors.accent else Phase6Theme.colors.primary,
            )
            TextPrimary(res = email, font = Font.Regular14, color = Phase6Theme.colors.secondary)
        }
    }
}

/**
 * This wrapper takes isPremium before the e-mail and reorders them for AccountRow.
 */
@Composable
internal fun ChildAccountContent(avatar: ImageResType, childName: TextRes, isPremium: Boolean, childEmail: TextRes) =
    AccountRow(avatar, childName, childEmail, isPremium)

/**
 * The extension form reads all four values from the model itself.
 */
@Composable
internal fun FamilyMemberInfoModel.childAccountItemLabel() = AccountRow(avatarImage, name, email, isPremium)

/**
 * There are two overloads, told apart by their argument types. This one's click carries no data.
 */
@Composable
internal fun ChildAccountItemContent(model: FamilyMemberInfoModel, onClick: () -> Unit) =
    TransparentButton(onClick = onClick) { model.childAccountItemLabel() }

/**
 * This overload passes the clicked ChildAccountModel to the callback.
 */
@Composable
internal fun ChildAccountItemContent(onClick: (ChildAccountModel) -> Unit, child: ChildAccountModel) =
    TransparentButton(onClick = { onClick(child) }) {
        // isPremium is fixed to false, so these rows always use the primary colour. loginName
        // fills the e-mail line.
        AccountRow(child.userAvatar, child.displayName, child.loginName, false)
    }

/** Cover, name and status of a child's subject, with the status action (e.g. buy) below. */
internal fun ListItemButtonContent(
    subject: FamilyMemberSubjectModel,
    lockedAlpha: State<Float>,
    tintColor: State<Color>,
    node: FamilyMemberDetailsNode,
    onListItemFooterClick: (FamilyMemberSubjectModel) -> Unit,
): @Composable RowScope.() -> Unit = {
    Image(
        painter = imageResource(subject.subjectCover),
        contentDescription = null,
        modifier = Modifier
            .size(Dimen.smallSubjectCoverWidth, Dimen.smallSubjectCoverHeight)
            .clip(RoundedCornerShape(Dimen.roundCorner10))
            .alpha(lockedAlpha.value),
        contentScale = ContentScale.Crop,
    )
    Column(
        modifier = Modifier.weight(1f).padding(horizontal = Dimen.padding3),
        verticalArrangement = Arrangement.spacedBy(Dimen.padding1),
    ) {
        // Only the cover and the name are faded by lockedAlpha. The status line and footer button
        // keep full opacity and use the tint.
        TextPrimary(modifier = Modifier.alpha(lockedAlpha.value), res = subject.name, font = Font.Semi16)
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Icon and status text share tintColor, so both change colour together.
            Icon(
                painter = imageResource(subject.status.image),
                contentDescription = null,
                modifier = Modifier.size(Dimen.defaultIconSize),
                tint = tintColor.value,
            )
            TextPrimary(res = subject.status.title, font = Font.Regular14, color = tintColor.value)
        }
        // The action button appears only when footerText is non-null and passes the whole subject
        // to the callback.
        subject.footerText?.let {
            ButtonThird(text = it, onClick = { onListItemFooterClick(subject) }, contentColor = tintColor.value)
        }
    }
}

/**
 * The sizes follow the account row: a 56 dp circle for the avatar and two bars for the name and
 * e-mail lines.
 */
@Composable
internal fun ShimmerChildAccount() {
    Row(modifier = Modifier.padding(Dimen.padding4), verticalAlignment = Alignment.CenterVertically) {
        ShimmerDrawable(modifier = Modifier.size(56.dp), shape = CircleShape)
        Column(modifier = Modifier.padding(start = Dimen.padding3), verticalArrangement = Arrangement.spacedBy(Dimen.padding2)) {
            ShimmerDrawable(modifier = Modifier.width(140.dp).height(16.dp))
            ShimmerDrawable(modifier = Modifier.width(180.dp).height(14.dp))
        }
    }
}

@Composable
internal fun ShimmerSubjectItem() {
    // The cover box matches ListItemButtonContent's cover size. Padding is padding2, unlike the
    // padding4 of the account placeholder.
    Row(modifier = Modifier.padding(Dimen.padding2), verticalAlignment = Alignment.CenterVertically) {
        ShimmerDrawable(modifier = Modifier.size(Dimen.smallSubjectCoverWidth, Dimen.smallSubjectCoverHeight))
        Column(modifier = Modifier.padding(start = Dimen.padding3), verticalArrangement = Arrangement.spacedBy(Dimen.padding2)) {
            ShimmerDrawable(modifier = Modifier.width(160.dp).height(16.dp))
            ShimmerDrawable(modifier = Modifier.width(100.dp).height(14.dp))
        }
    }
}

/**
 * The family member list reuses the child account shimmer as its placeholder.
 */
@Composable
internal fun FamilyMemberListItemPlaceholder() = ShimmerChildAccount()
