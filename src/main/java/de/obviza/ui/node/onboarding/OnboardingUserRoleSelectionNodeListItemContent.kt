/*
 * Builds the content for a role tile in onboarding role selection. The function itself is not
 * composable: it returns a RowScope composable lambda that the caller places in the tile. Colours
 * are read from accentColorAnimation only inside that lambda.
 */
package de.obviza.ui.node.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import de.obviza.shared.domain.model.onboarding.OnboardingUserRoleModel
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Dimen

/**
 * The inside of a role tile: the role's icon over its name, both in the (animated) accent colour.
 */
internal fun OnboardingUserRoleSelectionNodeListItemContent(
    item: OnboardingUserRoleModel,
    textFont: Font,
    accentColorAnimation: State<Color>,
): @Composable RowScope.() -> Unit = {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(Dimen.padding2, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Reading accentColorAnimation.value inside the returned lambda subscribes this content to
        // every colour change of the animation.
        Icon(
            painter = imageResource(item.icon),
            contentDescription = null,
            tint = accentColorAnimation.value,
            modifier = Modifier.size(Dimen.bigIconSize),
        )
        // The name uses the caller's font and the same animated colour as the icon, centred below
        // it.
        TextPrimary(res = item.roleName, font = textFont, color = accentColorAnimation.value, textAlign = TextAlign.Center)
    }
}
