/*
 * Renders the onboarding step where the user picks a role from a grid of tiles and then continues.
 * Content resolves the view model through Koin against the current ViewModelStoreOwner, turns taps
 * and system back into intents, and maps the view model's actions to navigator calls. ContentView
 * only draws the view state and forwards callbacks. List lays the roles out in a grid whose column
 * count follows screen orientation, and ListItem animates the chosen tile. A private extension
 * picks the line of text shown under each role's name.
 */
package de.obviza.ui.node.onboarding

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.common.ScreenInfo
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.model.onboarding.OnboardingUserRoleModel
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.OnboardingNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.onboarding.user_role_selection.OnboardingUserRoleSelectionViewContract
import de.obviza.shared.presentation.viewmodel.onboarding.user_role_selection.OnboardingUserRoleSelectionViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import de.obviza.ui.theme.LocalScreenInfo
import kotlinx.parcelize.Parcelize
import org.koin.compose.currentKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel

/**
 * Parcelize writes only primary constructor properties, and there are none, so all screen state
 * lives in the view model rather than in the parcelled node.
 */
@Parcelize
class OnboardingUserRoleSelectionNode() : Node() {

    /**
     * The opt-in is needed because resolveViewModel is marked as internal Koin API; checkNotNull
     * throws IllegalStateException with the given message when no owner is provided, so this node
     * must sit under a ViewModelStoreOwner.
     */
    @OptIn(KoinInternalApi::class)
    @Composable
    override fun Content() {
        // ViewModel:
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // The view model is stored in the owner's ViewModelStore, so recompositions get the same
        // instance back; Koin builds it from the current Koin scope, and no extra creation data is
        // passed.
        val vm: OnboardingUserRoleSelectionViewModel = resolveViewModel(
            vmClass = OnboardingUserRoleSelectionViewModel::class,
            viewModelStore = viewModelStoreOwner.viewModelStore,
            extras = CreationExtras.Empty,
            scope = currentKoinScope(),
        )
        // The unchecked cast throws ClassCastException unless the root navigator also implements
        // OnboardingNavigatorDelegate, which this screen needs for both of its navigation calls.
        val navigator = LocalRootNodeNavigator.current as OnboardingNavigatorDelegate

        // ViewState:
        val viewState = vm.getViewState()

        // Passes the view model's onCleared to OnDisappear, so clearing is driven by that helper
        // and not by the store.
        OnDisappear { vm.onCleared() }

        // System back is not handled here directly but sent as the same ClickBack intent as the
        // top bar, so navigation only happens once the view model answers with NavigateBack.
        BackHandler {
            vm.obtainIntent(OnboardingUserRoleSelectionViewContract.Intent.ClickBack)
        }

        // Keyed on Unit, this runs once each time the node enters composition, not on every
        // recomposition.
        LaunchedEffect(Unit) {
            vm.obtainIntent(OnboardingUserRoleSelectionViewContract.Intent.LoadAllData)
        }

        // Action Handler:
        vm.observeActionState { action ->
            when (action) {
                // NavigateBack is matched by equality, while NavigateToShopBookSearch is matched
                // by type because it carries data.
                OnboardingUserRoleSelectionViewContract.Action.NavigateBack -> {
                    navigator.popBackFromOnboardingUserRoleSelection()
                }

                is OnboardingUserRoleSelectionViewContract.Action.NavigateToShopBookSearch -> {
                    // The bundle from the action is handed to the navigator unchanged.
                    navigator.navigateToShopBookSearchFromOnboardingUserRoleSelection(action.bundle)
                }
            }
        }

        // Content:
        ContentView(
            loading = viewState.loading,
            userRoles = viewState.userRoles,
            selectedUserRole = viewState.selectedUserRole,
            title = viewState.roleSubtitle,
            description = viewState.roleDescription,
            buttonText = viewState.continueButtonText,
            onClickBack = {
                vm.obtainIntent(
                    OnboardingUserRoleSelectionViewContract.Intent.ClickBack
                )
            },
            onClickContinue = {
                vm.obtainIntent(
                    OnboardingUserRoleSelectionViewContract.Intent.ClickContinue
                )
            },
            onClickUserRole = {
                vm.obtainIntent(
                    OnboardingUserRoleSelectionViewContract.Intent.ClickSelectUserRole(it)
                )
            }
        )
    }

    /**
     * ContentView has no state of its own: everything shown comes from the parameters, and every
     * tap goes out through a callback. Callers can therefore drive it with any values.
     */
    @Composable
    fun ContentView(
        loading: Boolean,
        userRoles: List<OnboardingUserRoleModel>,
        selectedUserRole: UserRole?,
        title: TextRes,
        description: TextRes,
        buttonText: TextRes,
        onClickBack: () -> Unit,
        onClickContinue: () -> Unit,
        onClickUserRole: (OnboardingUserRoleModel) -> Unit
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Top navigation:
            TopNavigationBarLite(
                {},
                {
                    // The back target is an empty Box; clickable comes before padding, so the
                    // padded area is part of the tap target as well.
                    Box(
                        modifier = Modifier
                            .clickable(onClick = onClickBack)
                            .padding(Dimen.padding4)
                    )
                }
            )

            // Side padding for everything below the top bar; the same spacing separates the role
            // section from the continue button.
            Column(
                modifier = Modifier.padding(horizontal = Dimen.padding4),
                verticalArrangement = Arrangement.spacedBy(Dimen.padding4),
                horizontalAlignment = Alignment.Start
            ) {
                // With weight(1f), this section takes the height left after the continue button is
                // measured, and its children are centred in that space.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(
                        space = Dimen.padding6,
                        alignment = Alignment.CenterVertically
                    ),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Title:
                    TextPrimary(
                        text = TextRes.OnboardingUserRoleSelectionRolesTitle,
                        font = Font.Semi18
                    )
                    // Role list:
                    List(
                        dataSet = userRoles,
                        selected = selectedUserRole,
                        onClick = onClickUserRole
                    )

                    // Description:
                    AnimatedContent(
                        targetState = title to description,
                        transitionSpec = {
                            fadeIn() togetherWith fadeOut()
                        },
                        content = { (title, description) ->
                            Column(
                                verticalArrangement = Arrangement.spacedBy(Dimen.padding1),
                            ) {
                                // These texts read the title and description destructured from the
                                // animated pair, not the outer parameters, so the copy fading out
                                // keeps the previous role's texts while the new pair fades in.
                                TextPrimary(
                                    text = title,
                                    font = Font.Semi18,
                                )
                                TextPrimary(
                                    text = description,
                                    font = Font.Regular14,
                                )
                                // Tips
                                TextPrimary(
                                    text = title,
                                    font = Font.Semi18,
                                )
                                TextPrimary(
                                    text = description,
                                    font = Font.Regular14,
                                )
                                // Steps
                                TextPrimary(
                                    text = title,
                                    font = Font.Semi18,
                                )
                                TextPrimary(
                                    text = description,
                                    font = Font.Regular14,
                                )
                            }
                        }
                    )
                }

                // Continue button:
                ButtonPrimary(
                    modifier = Modifier.padding(bottom = Dimen.padding4),
                    text = buttonText,
                    isPrimary = true,
                    onClick = onClickContinue
                )
            }
        }
    }

    /**
     * Draws one tile per role model; a null selection means no tile is highlighted, since no role
     * equals null.
     */
    @Composable
    private fun List(
        dataSet: List<OnboardingUserRoleModel>,
        selected: UserRole?,
        onClick: (OnboardingUserRoleModel) -> Unit,
    ) {
        val screenInfo = LocalScreenInfo.current
        // The column count is recomputed only when screenInfo changes. Landscape gives four
        // columns and anything else gives two, so four roles fill one row in landscape or two rows
        // of two in portrait.
        val columns = remember(screenInfo) {
            if (screenInfo.orientation == ScreenInfo.Orientation.Landscape) {
                GridCells.Fixed(4)
            } else {
                GridCells.Fixed(2)
            }
        }

        // Both gaps use the same spacing, so tiles are evenly spaced in rows and columns.
        LazyVerticalGrid(
            columns = columns,
            verticalArrangement = Arrangement.spacedBy(Dimen.padding2),
            horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
        ) {
            // Items are keyed by userRole, so each tile's animated colours stay with its role if
            // the list reorders. Compose lazy layouts reject duplicate keys, so dataSet must not
            // hold two models with the same role.
            items(
                items = dataSet,
                key = { item -> item.userRole },
            ) { item ->
                ListItem(
                    model = item,
                    selected = item.userRole == selected,
                    onSelect = onClick
                )
            }
        }
    }

    /**
     * Selection changes the text colour, the border colour and the title font; only the two
     * colours animate.
     */
    @Composable
    private fun ListItem(
        model: OnboardingUserRoleModel,
        selected: Boolean,
        onSelect: (OnboardingUserRoleModel) -> Unit
    ) {
        // Text colour fades to the accent colour when the tile becomes selected and back to the
        // primary colour when it is deselected.
        val textColor by animateColorAsState(
            targetValue = when (selected) {
                true -> Phase6Theme.colors.accent
                else -> Phase6Theme.colors.primary
            }
        )

        // The 1 dp border is always drawn; only its colour changes, accent when selected and the
        // background colour otherwise.
        val borderColor by animateColorAsState(
            targetValue = when (selected) {
                true -> Phase6Theme.colors.accent
                else -> Phase6Theme.colors.background
            }
        )

        // The font is not animated, so the title switches between semi-bold and regular at once
        // while the colours are still fading.
        val titleFont: Font = remember(selected) {
            when (selected) {
                true -> Font.Semi18
                else -> Font.Regular18
            }
        }

        // aspectRatio(1f) makes each tile square, with its width set by the grid cell.
        ForegroundContainer(
            modifier = Modifier
                .aspectRatio(1f)
                .border(
                    width = 1.dp,
                    color = borderColor,
                    shape = RoundedCornerShape(Dimen.roundCorner15)
                )
        ) {
            // clickable sits on a full-size column before the padding, so a tap anywhere inside
            // the tile selects it, and the whole model is sent, not just its role.
            Column(
                modifier = Modifier
                    .clickable {
                        onSelect.invoke(model)
                    }
                    .fillMaxSize()
                    .padding(Dimen.padding2),
                verticalArrangement = Arrangement.spacedBy(Dimen.padding2, Alignment.CenterVertically),
                horizontalAlignment = Alignment.Start,
            ) {
                // Title:
                TextPrimary(
                    text = model.roleName,
                    font = titleFont,
                    color = textColor,
                )

                // Description:
                TextPrimary(
                    text = model.description,
                    font = Font.Regular14,
                    color = textColor,
                )
            }
        }
    }
}

/** The line under a role's name. */
private val OnboardingUserRoleModel.description: TextRes
    get() = when (userRole) {
        // Each of the four listed roles gets its own text; any other role falls back to
        // TextRes.Empty instead of failing.
        UserRole.STUDENT -> TextRes.OnboardingUserRoleSelectionRoleStudentText
        UserRole.ADULT -> TextRes.OnboardingUserRoleSelectionRoleAdultText
        UserRole.PARENT -> TextRes.OnboardingUserRoleSelectionRoleParentText
        UserRole.TEACHER -> TextRes.OnboardingUserRoleSelectionRoleTeacherText
        else -> TextRes.Empty
    }
