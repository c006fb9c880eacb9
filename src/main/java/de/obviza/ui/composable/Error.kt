/*
 * Shows full-screen error placeholders made of an icon, a centered title and a retry button. The
 * two public composables choose the icon and title for the no-connection and unknown-error cases.
 * Each resolves a single click handler from many alternative parameter names. Both then hand
 * everything to one shared private layout.
 */
package de.obviza.ui.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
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

@Composable
fun NoInternetConnectionPlaceHolder(
    modifier: Modifier = Modifier,
    // Other names callers give the parameters.
    onRetry: (() -> Unit)? = null,
    retryHandler: (() -> Unit)? = null,
    onRetryClick: (() -> Unit)? = null,
    onAction: (() -> Unit)? = null,
    onReloadClick: (() -> Unit)? = null,
    onReload: (() -> Unit)? = null,
    onRetryAgainClick: (() -> Unit)? = null,
    onClickRetry: (() -> Unit)? = null,
    onTryAgain: (() -> Unit)? = null,
    onRefresh: (() -> Unit)? = null,
    retryClick: (() -> Unit)? = null,
    onTryAgainClick: (() -> Unit)? = null,
    button: (() -> Unit)? = null,
    onClick: (() -> Unit)? = null,
) {
    // The first non-null handler wins, checked from onClick leftward through the chain, so if only
    // onRefresh and button are passed, onRefresh is used. If none is passed, the button gets an
    // empty lambda and tapping it does nothing. This local shadows the onClick parameter.
    val onClick = onClick ?: onRetry ?: retryHandler ?: onRetryClick ?: onAction ?: onReloadClick ?: onReload ?: onRetryAgainClick ?: onClickRetry ?: onTryAgain ?: onRefresh ?: retryClick ?: onTryAgainClick ?: button ?: {}
    NoInternetConnectionImpl(
        modifier,
        ImageRes.IcoNoInternet,
        TextRes.NoInternetConnectionErrorPlaceholderTitle,
        onClick
    )
}

@Composable
fun UnknownErrorPlaceHolder(
    modifier: Modifier = Modifier,
    // Other names callers give the parameters.
    onRetry: (() -> Unit)? = null,
    retryHandler: (() -> Unit)? = null,
    onAction: (() -> Unit)? = null,
    onReloadClick: (() -> Unit)? = null,
    onReload: (() -> Unit)? = null,
    onClickRetry: (() -> Unit)? = null,
    onTryAgain: (() -> Unit)? = null,
    onRefresh: (() -> Unit)? = null,
    onRetryAgainClick: (() -> Unit)? = null,
    button: (() -> Unit)? = null,
    onClick: (() -> Unit)? = null,
) {
    // This is the same first-non-null resolution over a smaller set of names, and the order
    // differs from the no-connection case: onRetryAgainClick is checked after onRefresh here.
    val onClick = onClick ?: onRetry ?: retryHandler ?: onAction ?: onReloadClick ?: onReload ?: onClickRetry ?: onTryAgain ?: onRefresh ?: onRetryAgainClick ?: button ?: {}
    // The unknown-error case reuses the no-connection layout; only the image and title passed in
    // differ.
    NoInternetConnectionImpl(
        modifier,
        ImageRes.IcoSmileyBad,
        TextRes.UnknownErrorPlaceholderTitle,
        onClick
    )
}

/**
 * Only the outer Box receives the caller's modifier, while the inner column always uses its own
 * padding.
 */
@Composable
private fun NoInternetConnectionImpl(
    modifier: Modifier = Modifier,
    image: ImageRes,
    title: TextRes,
    onClick: () -> Unit
) {
    // The Box fills all available space and centers the column, so the content sits in the middle
    // of the area.
    Box(
        modifier = modifier
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = Dimen.padding4)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The null content description marks the icon as decorative for accessibility
            // services. The icon is fixed at 80dp and tinted with the accent color.
            Icon(
                imageResource(image),
                null,
                Modifier.size(80.dp),
                Phase6Theme.colors.accent
            )
            TextPrimary(
                Modifier
                    .padding(bottom = Dimen.padding8),
                title,
                Font.Semi18,
                color = Phase6Theme.colors.accent,
                textAlign = TextAlign.Center
            )
            // The button label is the same try-again text for both placeholders, whatever the
            // title.
            ButtonThird(
                text = TextRes.ReportsMainNoInternetConnectionBtnTryAgain,
                onClick = onClick
            )
        }
    }
}
