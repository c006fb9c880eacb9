/*
 * Provides the building blocks of the book series screen: the toolbar title and back button, a
 * header for the series, a footer spacer, shimmer placeholders for loading, and the info icon. The
 * header cover uses the same size, crop and rounded corners as the cover in each book row, and the
 * shimmer row uses the same cover size, so placeholders and real rows line up. The shimmer footer
 * shows its bar only for signed-out users once books are known.
 */
package de.obviza.ui.node.shop

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.model.shop.ShopBookSetDetailedInfoModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.NavigationBarTitle
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.shimmer.ShimmerDrawable
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * A fixed title; it does not depend on the series being shown.
 */
@Composable
internal fun toolbarTitle() = NavigationBarTitle(text = TextRes.ShopBookSeriesToolbarTitle)

/**
 * An accent-tinted back arrow; onBack is its only action and is passed through unchanged.
 */
@Composable
internal fun toolbarBackButton(onBack: () -> Unit) =
    NavigationBarIcon(imageRes = ImageRes.IcoBackArrow, tint = Phase6Theme.colors.accent, onClick = onBack)

/** The series on top of its books: cover, name, book count and language. */
@Composable
internal fun headerContent(model: ShopBookSetDetailedInfoModel) {
    // spacedBy keeps a fixed gap between the cover and the texts, and CenterVertically centers the
    // text column against the cover.
    Row(
        modifier = Modifier.fillMaxSize().padding(Dimen.padding4),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Dimen.padding4),
    ) {
        // Same size, crop and corners as the cover in each book row, so the header matches the
        // list below it.
        Image(
            painter = imageResource(model.cover),
            contentDescription = null,
            modifier = Modifier
                .size(Dimen.defaultSubjectCoverWidth, Dimen.defaultSubjectCoverHeight)
                .clip(RoundedCornerShape(Dimen.roundCorner15)),
            contentScale = ContentScale.Crop,
        )
        Column(verticalArrangement = Arrangement.spacedBy(Dimen.padding1)) {
            TextPrimary(res = model.name, font = Font.Semi18)
            // The count and the language share the smaller secondary style beneath the bolder
            // name.
            TextPrimary(res = model.booksCount, font = Font.Regular14, color = Phase6Theme.colors.secondary)
            // The language name is wrapped in TextRes.Raw, while name and booksCount are passed in
            // as they are.
            TextPrimary(res = TextRes.Raw(model.languageName), font = Font.Regular14, color = Phase6Theme.colors.secondary)
        }
    }
}

/** Room under the last book, so the list ends clear of the screen edge. */
@Composable
internal fun listFooter() = Spacer(Modifier.height(Dimen.padding4))

/**
 * One loading row shaped like a book row: a cover block, then a title bar and a button bar.
 */
@Composable
internal fun shimmerItem(modifier: Modifier) {
    // The caller's modifier is extended, not replaced, so whatever the caller sets on it stays in
    // effect.
    Row(modifier = modifier.fillMaxWidth().padding(Dimen.padding2), verticalAlignment = Alignment.CenterVertically) {
        ShimmerDrawable(modifier = Modifier.size(Dimen.defaultSubjectCoverWidth, Dimen.defaultSubjectCoverHeight))
        Column(modifier = Modifier.padding(start = Dimen.padding4), verticalArrangement = Arrangement.spacedBy(Dimen.padding2)) {
            // A 160 by 16 dp bar stands in for the book title.
            ShimmerDrawable(modifier = Modifier.width(160.dp).height(16.dp))
            // A 220 dp bar at dialogButtonHeight, the height the book row buttons use, stands in
            // for the button row.
            ShimmerDrawable(modifier = Modifier.width(220.dp).height(Dimen.dialogButtonHeight))
        }
    }
}

/** Placeholder of the skip button that signed-out users get under the books. */
@Composable
internal fun shimmerFooter(booksCount: Int?, userSigned: Boolean) {
    // A null count is treated as 0, so nothing shows until books are known. For example,
    // booksCount 3 with userSigned false shows the bar; booksCount null or 0, or any signed-in
    // user, shows nothing.
    if (!userSigned && (booksCount ?: 0) > 0) {
        ShimmerDrawable(modifier = Modifier.fillMaxWidth().padding(vertical = Dimen.padding4).height(Dimen.dialogButtonHeight))
    }
}

/**
 * Used as the content of the info button in each book row. Its contentDescription is null, so the
 * icon has no accessibility label of its own.
 */
@Composable
internal fun InfoRoundedIcon() = Icon(
    painter = imageResource(ImageRes.IcoInfo),
    contentDescription = null,
    modifier = Modifier.size(Dimen.defaultIconSize),
    tint = Phase6Theme.colors.accent,
)
