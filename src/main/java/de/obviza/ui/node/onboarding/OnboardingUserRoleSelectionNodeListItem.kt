/*
 * Shows one onboarding role as a full-size, flat transparent button whose content is built from
 * the role, font and animated accent color; tapping it hands that role to the caller's handler.
 */
package de.obviza.ui.node.onboarding

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import de.obviza.shared.domain.model.onboarding.OnboardingUserRoleModel
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.theme.Dimen

private class OnboardingUserRoleSelectionNodeListItem(
    private val onItemClick: (OnboardingUserRoleModel) -> Unit,
    private val item: OnboardingUserRoleModel,
    private val textFont: Font,
    private val accentColorAnimation: State<Color>
) {

    @Composable
    operator fun invoke() {

        // ---
        // properties

        val modifier = Modifier.fillMaxSize()
        val elevation = Dimen.zero
        // Keyed on the handler and the role, so recompositions reuse the same click lambda until
        // either of them changes.
        val onClick = remember(
            onItemClick,
            item
        ) {
            {
                onItemClick(item)
            }
        }
        // The State object is passed, not its value, so this call never reads the animated color
        // itself.
        val composable = OnboardingUserRoleSelectionNodeListItemContent(
            item = item,
            textFont = textFont,
            accentColorAnimation = accentColorAnimation
        )

        // ---
        // composition

        // all other button parameters keep their defaults
        TransparentButton(
            modifier = modifier,
            elevation = elevation,
            onClick = onClick,
            content = composable
        )
    }

}
