/*
 * Renders the detail screen for one family member and turns every user interaction into an intent
 * for the view model. Content gets the view model, navigator and message manager, starts loading
 * when the node appears, handles one-off actions, and draws an optional redeem dialog above
 * ContentView. ContentView picks one body from the view state flags. The loaded body is a lazy
 * subject list, headed by an account card built from the node's own constructor values, with a
 * parent-settings button below it. The corner rounding of the card and of each row depends on how
 * many subjects the list holds.
 */
package de.obviza.ui.node.settings.family

import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.CreationExtras
import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.domain.model.settings.family_settings.FamilyMemberDetailsModel
import de.obviza.shared.domain.model.settings.family_settings.FamilyMemberSubjectModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.viewmodel.settings.family.family_members_details.FamilyMemberDetailsViewContract
import de.obviza.shared.presentation.viewmodel.settings.family.family_members_details.FamilyMemberDetailsViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.NoInternetConnectionPlaceHolder
import de.obviza.ui.composable.OnAppear
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.UnknownErrorPlaceHolder
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.shimmer.ShimmerContainer
import de.obviza.ui.navigation.RootNodeNavigator
import de.obviza.ui.node.Node
import de.obviza.ui.node.shop.composition.ShopRedeemForFreeDialog
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import de.obviza.ui.theme.LocalMessage
import kotlinx.parcelize.Parcelize
import org.koin.compose.viewmodel.koinViewModel

/**
 * Parcelable node whose constructor values travel with it; childName, childEmail and isPremium
 * feed the account header directly, while the subject list and avatar come from the loaded model.
 */
@Parcelize
class FamilyMemberDetailsNode(
    internal val childName: TextRes,
    internal val childEmail: TextRes,
    internal val childId: String,
    internal val avatarId: String,
    internal val isPremium: Boolean
) : Node() {

    /**
     * Wires state, lifecycle effects and callbacks together; each callback only forwards an Intent
     * to the view model, so navigation and messages come back through the action handler rather
     * than being performed here.
     */
    @Composable
    override fun Content() {
        //region VARIABLES
        val viewModel: FamilyMemberDetailsViewModel =
            koinViewModel<FamilyMemberDetailsViewModel>(extras = CreationExtras.Empty)
        val nodeNavigator: RootNodeNavigator = LocalRootNodeNavigator.current
        // Re-read on each recomposition; everything drawn below, including the dialog and the
        // chosen body, is derived from this snapshot.
        val viewState: FamilyMemberDetailsViewContract.State = viewModel.getViewState()
        // Passed, together with the navigator, to the action handler that reacts to view model
        // actions.
        val messagePresenter: MessageManager = LocalMessage.current
        //endregion

        //region FUNCTIONS
        val onBack: () -> Unit = {
            viewModel.obtainIntent(FamilyMemberDetailsViewContract.Intent.ClickBack)
        }
        //endregion

        //region TRIGGERS
        BackHandler(onBack = onBack)
        //endregion

        //region COMPOSABLE
        //region LIFE CYCLE EFFECTS
        OnDisappear {
            // Runs when the node leaves composition and calls onCleared on the view model
            // directly.
            viewModel.onCleared()
        }

        // The loader receives this node itself, not its separate fields, together with the view
        // model.
        OnAppear { loadFamilyMemberDetailsOnAppear(viewModel, this@FamilyMemberDetailsNode) }
        //endregion

        //region OBSERVE
        viewModel.observeActionState { action ->
            handleFamilyMemberDetailsAction(action, nodeNavigator, messagePresenter)
        }
        //endregion

        //region VIEW
        //region DIALOGS
        val currentViewState = viewState
        // The dialog exists only while the state carries a bundle, and apply brings inAppId and
        // availableItemsText into scope; it stays on screen until the state's bundle becomes null
        // again.
        currentViewState.redeemForFreeDialogBundle?.apply {
            // The success callback sends the responseId returned by the dialog, not the bundle's
            // inAppId.
            ShopRedeemForFreeDialog(
                inAppId = inAppId,
                availableItemsText = availableItemsText,
                onSuccessClick = { responseId ->
                    viewModel.obtainIntent(
                        FamilyMemberDetailsViewContract.Intent.ClickSuccessRedeemForFreeDialog(
                            inAppId = responseId,
                        )
                    )
                },
                onCancelClick = {
                    viewModel.obtainIntent(FamilyMemberDetailsViewContract.Intent.ClickCancelRedeemForFreeDialog)
                },
                onDismiss = {
                    viewModel.obtainIntent(FamilyMemberDetailsViewContract.Intent.ClickDismissRedeemForFreeDialog)
                }
            )
        }
        //endregion
        ContentView(
            loading = currentViewState.loading,
            unknownError = currentViewState.unknownError,
            noConnectionError = currentViewState.noConnectionError,
            model = currentViewState.familyMemberDetails,
            onBack = onBack,
            onReload = {
                viewModel.obtainIntent(FamilyMemberDetailsViewContract.Intent.ClickReload)
            },
            onParentSettings = {
                viewModel.obtainIntent(FamilyMemberDetailsViewContract.Intent.ClickParentSettings)
            },
            onSubjectClick = {
                viewModel.obtainIntent(FamilyMemberDetailsViewContract.Intent.ClickSubjectItem(it))
            },
            onSubjectFooterClick = {
                viewModel.obtainIntent(FamilyMemberDetailsViewContract.Intent.ClickSubjectItemFooter(it))
            },
            onAddBook = {
                viewModel.obtainIntent(FamilyMemberDetailsViewContract.Intent.ClickAddBook)
            }
        )
        //endregion
        //endregion
    }

    //region COMPOSITION COMPOSABLE
    @Composable
    private fun ContentView(
        loading: Boolean,
        unknownError: Boolean,
        noConnectionError: Boolean,
        model: FamilyMemberDetailsModel?,
        onBack: () -> Unit,
        onReload: () -> Unit,
        onParentSettings: () -> Unit,
        onSubjectClick: (FamilyMemberSubjectModel) -> Unit,
        onSubjectFooterClick: (FamilyMemberSubjectModel) -> Unit,
        onAddBook: () -> Unit
    ) {
        // The top bar is always drawn; only the area beneath it changes with the state.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            //region TOP NAVIGATION BAR
            TopNavigationBar(onBack = onBack)
            //endregion

            //region CONTENT
            when {
                // Branch order sets priority: loading hides any error or model, and a missing
                // connection wins over an unknown error. Example: loading=true with
                // noConnectionError=true shows only the shimmer.
                loading -> {
                    ShimmerView(
                        modifier = Modifier.weight(1f)
                    )
                }
                noConnectionError -> {
                    NoInternetConnectionPlaceHolder(
                        onAction = onReload
                    )
                }
                unknownError -> {
                    UnknownErrorPlaceHolder(
                        onAction = onReload
                    )
                }
                // If no flag is set and the model is still null, nothing is drawn under the top
                // bar.
                model != null -> {
                    // weight(1f) gives the list the height left after the top bar, so the footer
                    // button below it stays on screen.
                    UserContentView(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        model = model,
                        onParentSettings = onParentSettings,
                        onSubjectClick = onSubjectClick,
                        onSubjectFooterClick = onSubjectFooterClick,
                        onAddBook = onAddBook
                    )
                }
            }
            //endregion
        }
    }

    /**
     * The header card gets rounded corners only when there are no subjects, because it then stands
     * alone; otherwise its corners stay square so it lines up with the rows. The list state is
     * remembered here, so the scroll position survives recomposition but resets whenever this
     * branch leaves composition.
     */
    @Composable
    private fun UserContentView(
        modifier: Modifier,
        model: FamilyMemberDetailsModel,
        onParentSettings: () -> Unit,
        onSubjectClick: (FamilyMemberSubjectModel) -> Unit,
        onSubjectFooterClick: (FamilyMemberSubjectModel) -> Unit,
        onAddBook: () -> Unit
    ) {
        // Padding and rounded clipping apply to the list and the footer together; the list takes
        // weight(1f), so FooterButtons stays at the bottom while the list scrolls in the remaining
        // space.
        Column(
            modifier = modifier
                .padding(horizontal = Dimen.padding4)
                .clipRounded(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            //region CONTENT
            SubjectsList(
                modifier = Modifier.weight(1f),
                list = model.subjects,
                state = rememberLazyListState(),
                header = {
                    ChildAccount(
                        childName = childName,
                        childEmail = childEmail,
                        avatar = model.avatar,
                        isPremium = isPremium,
                        isSingleSection = model.subjects.isEmpty()
                    )
                },
                onSubjectClick = onSubjectClick,
                onSubjectFooterClick = onSubjectFooterClick,
                onAddBook = onAddBook
            )
            //endregion

            //region FOOTER
            FooterButtons(
                onParentSettings = onParentSettings,
            )
            //endregion
        }
    }

    @Composable
    private fun FooterButtons(
        onParentSettings: () -> Unit
    ) {
        // Vertical padding separates the parent-settings button from the list above it and from
        // the screen edge below it.
        Column(
            modifier = Modifier
                .padding(vertical = Dimen.padding4),
            verticalArrangement = Arrangement.spacedBy(Dimen.padding2),
            horizontalAlignment = Alignment.Start
        ) {
            //region PARENT SETTINGS
            ButtonPrimary(
                textRes = TextRes.FamilyMemberDetailsButtonParentSettings,
                iconRes = ImageRes.IcoFamily,
                onClick = onParentSettings
            )
            //endregion
        }
    }
    //endregion

    //region COMPONENT COMPOSABLE
    @Composable
    internal fun ChildAccount(
        modifier: Modifier = Modifier,
        childName: TextRes,
        childEmail: TextRes,
        avatar: ImageResType,
        isPremium: Boolean,
        isSingleSection: Boolean,
    ) {
        // Horizontal padding is zeroed so the content reaches the container edges; the corner
        // radius is 15 only when isSingleSection is true, and square otherwise to match the rows
        // beneath.
        ForegroundContainer(
            modifier = modifier,
            paddingStart = Dimen.zero,
            paddingEnd = Dimen.zero,
            topCornersRadius = if (isSingleSection) Dimen.roundCorner15 else Dimen.zero,
            bottomCornersRadius = if (isSingleSection) Dimen.roundCorner15 else Dimen.zero
        ) {
            ChildAccountContent(
                avatar = avatar,
                childName = childName,
                isPremium = isPremium,
                childEmail = childEmail
            )
        }
    }
    //endregion

    //region PART COMPOSABLE
    @Composable
    private fun TopNavigationBar(
        onBack: () -> Unit
    ) {
        // The navigation content receives the same onBack that the system back handler uses, so
        // both paths send ClickBack.
        TopNavigationBarLite(
            headerContent = {
                Text(
                    text = TextRes.FamilyMemberDetailsTitle.text(),
                    style = Phase6Theme.typography.bold20
                )
            },
            navigationContent = {
                TopNavigationBarContent(
                    onBack = onBack
                )
            }
        )
    }

    //region SUBJECT LIST
    @Composable
    private fun SubjectsList(
        modifier: Modifier = Modifier,
        list: List<FamilyMemberSubjectModel>,
        state: LazyListState,
        header: @Composable () -> Unit,
        onSubjectClick: (FamilyMemberSubjectModel) -> Unit,
        onSubjectFooterClick: (FamilyMemberSubjectModel) -> Unit,
        onAddBook: () -> Unit
    ) {
        // Rows are spaced by Dimen.padding1, and the header is the first lazy item, so it scrolls
        // together with the subjects.
        LazyColumn(
            modifier = modifier
                .fillMaxWidth(),
            state = state,
            verticalArrangement = Arrangement.spacedBy(Dimen.padding1)
        ) {
            item { header() }
            // Keys come from item.id, so ids must be unique within the list because Compose
            // rejects duplicate keys; stable keys keep each row's animated state attached to its
            // subject when the list changes.
            itemsIndexed(
                items = list,
                key = { _, item -> item.id }
            ) { _, item ->
                val isSingleSection: Boolean = list.count() == 1

                // A row is rounded only when the list holds exactly one subject. With 1 item that
                // row gets radius 15 corners; with 3 items every row gets square corners. The
                // check uses the size of the whole list, not the row index.
                ListItem(
                    model = item,
                    rounded = isSingleSection,
                    onClick = onSubjectClick,
                    onFooterClick = onSubjectFooterClick
                )
            }
        }
    }

    @Composable
    internal fun ListItem(
        model: FamilyMemberSubjectModel,
        rounded: Boolean,
        onClick: (FamilyMemberSubjectModel) -> Unit,
        onFooterClick: (FamilyMemberSubjectModel) -> Unit
    ) {
        // Locked subjects target the primary color and 0.3 alpha, unlocked ones the accent color
        // and full alpha; a status change animates between the two instead of jumping.
        val backgroundColor = animateColorAsState(
            targetValue = if (model.status.locked) Phase6Theme.colors.primary else Phase6Theme.colors.accent
        )
        val contentAlpha = animateFloatAsState(
            targetValue = if (model.status.locked) 0.3f else 1f
        )
        ForegroundContainer(
            paddingStart = Dimen.zero,
            paddingEnd = Dimen.zero,
            topCornersRadius = if (rounded) Dimen.roundCorner15 else Dimen.zero,
            bottomCornersRadius = if (rounded) Dimen.roundCorner15 else Dimen.zero
        ) {
            // The State objects are passed rather than their values, so they are read inside
            // ListItemContent. ListItemContent returns a composable, and the trailing () invokes
            // it right here inside the container.
            ListItemContent(
                subject = model,
                onItemClick = onClick,
                lockedAlpha = contentAlpha,
                tintColor = backgroundColor,
                node = this@FamilyMemberDetailsNode,
                onListItemFooterClick = onFooterClick
            )()
        }
    }

    /**
     * Compact third-style button with small height and semi14 text; enabled defaults to true and
     * the content color defaults to the theme accent.
     */
    @Composable
    private fun ListItemFooter(
        modifier: Modifier = Modifier,
        textRes: TextRes,
        iconRes: ImageRes,
        enabled: Boolean = true,
        onClick: () -> Unit,
        contentColor: Color = Phase6Theme.colors.accent
    ) {
        ButtonThird(
            modifier = modifier,
            textRes = textRes,
            iconRes = iconRes,
            onClick = onClick,
            enabled = enabled,
            contentColor = contentColor,
            height = Dimen.smallButtonHeight,
            textStyle = Phase6Theme.typography.semi14
        )
    }

    @Composable
    private fun ListFooter(
        onClick: () -> Unit
    ) {
        // Default-styled container around the add-book button, whose click goes straight to
        // onClick.
        ForegroundContainer {
            FamilyMemberDetailsListFooterAddBookButton(
                onAddBookClick = onClick
            )
        }
    }
    //endregion
    //endregion

    //region PLACEHOLDERS COMPOSABLE
    @Composable
    private fun ShimmerView(
        modifier: Modifier = Modifier
    ) {
        // Mimics the loaded layout with the same horizontal padding and clipping, a shimmer header
        // in place of the account card, and rows 116.dp tall spaced like the real list. The three
        // item lambda parameters are ignored, so every placeholder row looks the same.
        ShimmerContainer(
            modifier = modifier
                .padding(horizontal = Dimen.padding4)
                .clipRounded(),
            itemHeight = 116.dp,
            spacing = Dimen.padding1,
            header = {
                ShimmerChildAccount()
            },
            itemContent = { _, _, _ ->
                ShimmerSubjectItem()
            }
        )
    }
    //endregion
}
