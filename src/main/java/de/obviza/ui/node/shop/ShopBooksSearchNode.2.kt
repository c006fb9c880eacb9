package de.obviza.ui.node.shop

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationEndReason
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import de.obviza.shared.domain.model.shop.ShopCountryFilterModel
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

class ShopBooksSearchNode : Node() {

    @Composable
    private fun TopNavigationBar(
        countryIdFilter: String?,
        countries: List<ShopCountryFilterModel>,
        onCountrySelection: (ShopCountryFilterModel) -> Unit,
        clickedGoToSettings: () -> Unit
    ) {
        TopNavigationBarLite(
            {},
            leadingContent = {
                Icon(
                    imageVector = Icons.Default.Settings,
                    contentDescription = null,
                    modifier = Modifier
                        .clickable { clickedGoToSettings.invoke() }
                )
            },
            actions = {
                DropDownMenu(
                    selectedCountryIdFilter = countryIdFilter,
                    countries = countries,
                    onSelection = onCountrySelection
                )
            },
        )
    }

    @Composable
    private fun DropDownMenu(
        selectedCountryIdFilter: String?,
        countries: List<ShopCountryFilterModel>,
        onSelection: (ShopCountryFilterModel) -> Unit
    ) {

        // null means the button was never pressed, so the effect below skips the first composition
        // and no rotation runs on entry. A click turns null into true, then flips between true and
        // false.
        var menuOpen by remember { mutableStateOf<Boolean?>(null) }
        /**
         * If menu is closed and we have clicked collapse button - we rotate
         * collapse to -90 degrees and then we open menu at right orientation
         * when rotating collapse back to 0
         */
        var animatedCollapseClockwiseRotation by remember { mutableStateOf(0f) }

        val rotationAnimation = remember {
            // The initial value is read once because of remember, so the arrow starts at 0
            // degrees.
            Animatable(initialValue = animatedCollapseClockwiseRotation)
        }

        LaunchedEffect(key1 = menuOpen, block = {
            if (rotationAnimation.isRunning) {
                return@LaunchedEffect
            }

            if (menuOpen == null) {
                return@LaunchedEffect
            }

            val targetRotation = if (menuOpen == true) 0.0f else -90f

            val animationResult = rotationAnimation.animateTo(
                targetValue = targetRotation,
                animationSpec = tween(125, easing = FastOutSlowInEasing)
            )

            when (animationResult.endReason) {
                // An interrupted animateTo throws a cancellation instead of returning, so only
                // completed or bound-stopped runs reach this when.
                AnimationEndReason.Finished -> {
                    // The icon reads this state rather than the Animatable, so its angle changes
                    // only after a rotation completes.
                    animatedCollapseClockwiseRotation = rotationAnimation.value
                    if (targetRotation != 0.0f) {
                        // A completed rotation to -90 sets menuOpen back to true, which restarts
                        // this effect with target 0.
                        menuOpen = true
                    }
                }

                AnimationEndReason.BoundReached -> {}
            }
        })

        // With no selected filter the button is not drawn, so nothing can open the menu.
        selectedCountryIdFilter?.let { selectedCountryIdFilter ->
            TransparentButton(
                onClick = {
                    menuOpen = menuOpen?.let { !it } ?: true
                },
                cornerRadius = Dimen.roundCorner15,
            ) {
                Icon(
                    imageVector = Icons.Default.ArrowDropDown,
                    contentDescription = null,
                    modifier = Modifier
                        .graphicsLayer { rotationZ = animatedCollapseClockwiseRotation }
                )
                Text(text = selectedCountryIdFilter)
            }
        }

        @Composable
        fun ShowDropDownMenu(
            data: List<ShopCountryFilterModel>,
            onMenuItemClick: (ShopCountryFilterModel) -> Unit
        ) {
            val modifier = Modifier
                .background(color = Phase6Theme.colors.background)

            // Treat the untouched null state as closed.
            val isOpen = menuOpen ?: false

            val menuDismissCallback = remember {
                {
                    menuOpen = false
                    Unit
                }
            }

            DropdownMenu(
                expanded = isOpen,
                onDismissRequest = menuDismissCallback,
                modifier = modifier
            ) {
                data.forEachIndexed { _, model ->

                    val modifier = Modifier
                        .background(color = Phase6Theme.colors.background)

                    // Keyed on both so each row keeps one click lambda until its model or the
                    // callback changes.
                    val onCountrySelection = remember(onMenuItemClick, model) {
                        { onMenuItemClick.invoke(model) }
                    }

                    DropdownMenuItem(
                        onClick = onCountrySelection,
                        modifier = modifier
                    ) {
                        Text(text = model.name)
                    }
                }
            }
        }

        // The menu stays hidden while the arrow is still rotating.
        if (menuOpen == true && !rotationAnimation.isRunning) {
            val onMenuItemClick = remember(onSelection) { { model: ShopCountryFilterModel ->
                onSelection.invoke(model)
                // Picking a country also closes the menu after the caller is told.
                menuOpen = false
            } }

            ShowDropDownMenu(countries, onMenuItemClick)
        }

    }
}
