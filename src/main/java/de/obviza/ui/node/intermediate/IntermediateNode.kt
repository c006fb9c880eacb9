/*
 * Shows one subject's overview screen and turns what the user does there into navigation. The
 * constructor values are the node's only saved state. Content resolves an IntermediateViewModel,
 * sends it LoadAllData once, forwards back presses and clicks to it as intents, and maps each
 * action it emits to a navigator call or a message. The view state flows through ContentView into
 * the top bar, HeaderBlock, MiddleBlock and FooterBlock. The node is a Parcelable whose
 * writeToParcel and CREATOR must keep the same field order.
 */
package de.obviza.ui.node.intermediate

import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.IntermediateNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.intermediate.IntermediateViewContract
import de.obviza.shared.presentation.viewmodel.intermediate.IntermediateViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.NavigationBarTitle
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.shimmer.ShimmerContainer
import de.obviza.ui.node.Node
import de.obviza.ui.node.intermediate.components.FooterBlock
import de.obviza.ui.node.intermediate.components.HeaderBlock
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import de.obviza.ui.theme.LocalMessage
import org.koin.compose.currentKoinScope
import org.koin.viewmodel.resolveViewModel

/**
 * The four constructor values are both the data LoadAllData sends to the ViewModel and everything
 * written to the parcel, so a node rebuilt from a parcel reloads the same subject.
 */
class IntermediateNode(
    private val subjectId: String,
    private val name: TextRes,
    private val dueCardCount: Int,
    private val subjectCover: ImageResType,
) : Node() {

    @Composable
    override fun Content() {
        // If no ViewModelStoreOwner is in the composition, checkNotNull throws an
        // IllegalStateException with this message instead of failing later inside Koin.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        val koinScope = currentKoinScope()
        // Resolving against the owner's viewModelStore means the same ViewModel instance comes
        // back on every recomposition while that store lives. The null arguments pass no key,
        // qualifier or parameters.
        val viewModel: IntermediateViewModel = resolveViewModel(
            IntermediateViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            koinScope,
            null,
        )
        // The root navigator from the composition performs every navigation that the actions below
        // ask for.
        val delegate: IntermediateNavigatorDelegate = LocalRootNodeNavigator.current
        val message: MessageManager = LocalMessage.current
        val state = viewModel.getViewState()

        // Back is always intercepted, so the system never pops this node directly. It becomes the
        // same ClickBack intent as the top-bar arrow, and the node leaves only if the ViewModel
        // answers with NavigateBack.
        BackHandler(
            enabled = true,
            onBack = {
                viewModel.obtainIntent(IntermediateViewContract.Intent.ClickBack)
            },
        )

        // Calls onCleared on the ViewModel as soon as this node leaves composition, without
        // waiting for the store owner to clear it.
        OnDisappear {
            viewModel.onCleared()
        }

        // Keyed on Unit, this runs once each time the node enters composition and not on
        // recompositions. A node that leaves and comes back loads again.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(
                IntermediateViewContract.Intent.LoadAllData(
                    subjectId,
                    name,
                    dueCardCount,
                    subjectCover,
                ),
            )
        }

        // Each action maps to exactly one effect. Navigation actions hand their bundle to the
        // delegate unchanged.
        viewModel.observeActionState { action ->
            when (action) {
                is IntermediateViewContract.Action.NavigateToPractice -> delegate.navigateToPracticeFromIntermediate(action.bundle)
                is IntermediateViewContract.Action.NavigateToLibrary -> delegate.navigateToLibraryFromIntermediate(action.bundle)
                is IntermediateViewContract.Action.NavigateToActivation -> delegate.navigateToActivationFromIntermediate(action.bundle)
                is IntermediateViewContract.Action.NavigateToReports -> delegate.navigateToReportsFromIntermediate(action.bundle)
                is IntermediateViewContract.Action.NavigateToTestCenter -> delegate.navigateToTestCenterFromIntermediate(action.bundle)
                is IntermediateViewContract.Action.NavigateBack -> delegate.popBackFromIntermediate()
                is IntermediateViewContract.Action.ShowMessage -> {
                    // Messages go to the MessageManager from the composition rather than being
                    // shown by this screen.
                    message.send(action.message)
                }
            }
        }

        // state.dueCards feeds both the header count and the footer count, so the two always show
        // the same number.
        ContentView(
            loading = state.loading,
            pinUnlocked = state.pinUnlocked,
            cover = state.cover,
            dueCards = state.dueCards,
            dueCardsFooter = state.dueCards,
            reportsUnlocked = state.reportsUnlocked,
            lastLearnedDate = state.lastLearnedDate,
            moreCards = state.moreCards,
            name = state.name,
            libraryUnlocked = state.libraryUnlocked,
            onPracticeClick = { viewModel.obtainIntent(IntermediateViewContract.Intent.ClickPractice) },
            onReportsClick = { viewModel.obtainIntent(IntermediateViewContract.Intent.ClickReports) },
            onActivationClick = { viewModel.obtainIntent(IntermediateViewContract.Intent.ClickActivation) },
            onTestClick = { viewModel.obtainIntent(IntermediateViewContract.Intent.ClickTest) },
            onBackClick = { viewModel.obtainIntent(IntermediateViewContract.Intent.ClickBack) },
            onLibraryClick = { viewModel.obtainIntent(IntermediateViewContract.Intent.ClickLibrary) },
            onPinClick = { viewModel.obtainIntent(IntermediateViewContract.Intent.ClickPin) },
        )
    }

    /**
     * The library icon is always drawn and always clickable. When locked, it is only dimmed to 30%
     * alpha, so the ViewModel decides what a click while locked does.
     */
    @Composable
    private fun TopNavigationBar(
        title: TextRes,
        pinUnlocked: Boolean,
        libraryUnlocked: Boolean,
        onBackClick: () -> Unit,
        onLibraryClick: () -> Unit,
        onPinClick: () -> Unit,
    ) {
        TopNavigationBarLite(
            middle = {
                NavigationBarTitle(title = title)
            },
            start = {
                NavigationBarIcon(
                    icon = ImageRes.IcoBackArrow,
                    color = Phase6Theme.colors.accent,
                    onClick = onBackClick,
                )
            },
            end = {
                NavigationBarIcon(
                    modifier = Modifier.alpha(if (libraryUnlocked) 1f else .3f),
                    icon = ImageRes.IcoLibrary,
                    onClick = onLibraryClick,
                )

                if (pinUnlocked) {
                    // Unlike the library icon, the pin icon is left out entirely while pinUnlocked
                    // is false.
                    NavigationBarIcon(
                        icon = ImageRes.IcoPin,
                        onClick = onPinClick,
                    )
                }
            },
        )
    }

    // Implementation ---------------------------------------------------------------------------

    @Composable
    private fun ContentView(
        loading: Boolean,
        pinUnlocked: Boolean,
        cover: ImageResType,
        dueCards: Int,
        dueCardsFooter: Int,
        reportsUnlocked: Boolean,
        lastLearnedDate: TextRes?,
        moreCards: TextRes?,
        name: TextRes,
        libraryUnlocked: Boolean,
        onPracticeClick: () -> Unit,
        onReportsClick: () -> Unit,
        onActivationClick: () -> Unit,
        onTestClick: () -> Unit,
        onBackClick: () -> Unit,
        onLibraryClick: () -> Unit,
        onPinClick: () -> Unit,
    ) {
        // The navigation bar sits above the padded content, and the content column fills what is
        // left of the screen.
        Column(modifier = Modifier.fillMaxSize()) {
            TopNavigationBar(
                title = name,
                pinUnlocked = pinUnlocked,
                libraryUnlocked = libraryUnlocked,
                onBackClick = onBackClick,
                onLibraryClick = onLibraryClick,
                onPinClick = onPinClick,
            )

            // Padding is applied on the start, bottom and end sides only, so the content starts
            // right under the navigation bar.
            Column(
                modifier = Modifier
                    .padding(start = Dimen.padding4, bottom = Dimen.padding4, end = Dimen.padding4)
                    .fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(Dimen.padding4),
            ) {
                // weight(1f) gives this column all the height the footer does not need, which pins
                // FooterBlock to the bottom edge.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(Dimen.padding4),
                ) {
                    // The practice callback given here is the same one FooterBlock gets, so both
                    // buttons send ClickPractice.
                    HeaderBlock(
                        type = cover,
                        spacing = Dimen.padding2,
                        todayCardCount = dueCards,
                        reportsUnlocked = reportsUnlocked,
                        onTodayPracticeClick = onPracticeClick,
                        onReportsClick = onReportsClick,
                    )

                    MiddleBlock(
                        loading = loading,
                        lastLearnedDate = lastLearnedDate,
                    )

                    // Takes up the leftover height inside the weighted column so the header and
                    // middle blocks stay at the top.
                    Spacer(modifier = Modifier.weight(1f))
                }

                // isActivated is passed the loading flag as it stands, and count gets the same due
                // card value as the header.
                FooterBlock(
                    modifier = Modifier.fillMaxWidth(),
                    isActivated = loading,
                    count = dueCardsFooter,
                    activateText = moreCards,
                    onActivateClick = onActivationClick,
                    onExercisesClick = onTestClick,
                    onPracticeClick = onPracticeClick,
                )
            }
        }
    }

    /**
     * Always shows the "last learned" label, followed by either the date or a shimmer placeholder.
     */
    @Composable
    private fun MiddleBlock(
        modifier: Modifier = Modifier,
        loading: Boolean,
        lastLearnedDate: TextRes?,
    ) {
        Row(
            modifier = modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            TextPrimary(
                modifier = Modifier.padding(start = Dimen.padding2),
                text = TextRes.IntermediateTextLastLearned,
                color = Phase6Theme.colors.primary,
                font = Font.Semi16,
            )

            // The date is shown only when loading is false and a date exists. For example, a
            // finished load with a null date still shows the shimmer.
            if (loading.not() && lastLearnedDate != null) {
                TextPrimary(
                    modifier = Modifier.padding(start = Dimen.padding1),
                    text = lastLearnedDate,
                    color = Phase6Theme.colors.accent,
                    font = Font.Semi16,
                )
            } else {
                // The shimmer is forced on, and the empty text with font Semi16 gives the
                // placeholder its size.
                ShimmerContainer(
                    loading = true,
                    content = {
                        TextPrimary(
                            text = TextRes.TextEmpty,
                            font = Font.Semi16,
                        )
                    },
                )
            }
        }
    }

    // Parcelable -------------------------------------------------------------------------------

    override fun describeContents(): Int = 0

    /**
     * Fields are written in the order string, parcelable, int, value. createFromParcel reads them
     * back in exactly this order, so any change here must be made there too.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(subjectId)
        dest.writeParcelable(name, flags)
        dest.writeInt(dueCardCount)
        // writeValue stores a type tag with the value, which lets readValue rebuild it without
        // knowing its concrete class ahead of time.
        dest.writeValue(subjectCover)
    }

    /**
     * Naming the companion CREATOR produces the static CREATOR field that Android looks up to
     * rebuild a Parcelable.
     */
    companion object CREATOR : Parcelable.Creator<IntermediateNode> {
        override fun createFromParcel(parcel: Parcel): IntermediateNode {
            // The !! checks throw a NullPointerException if a null was read back. The cast throws
            // ClassCastException if the value is not an ImageResType.
            return IntermediateNode(
                subjectId = parcel.readString()!!,
                name = parcel.readParcelable(IntermediateNode::class.java.classLoader)!!,
                dueCardCount = parcel.readInt(),
                subjectCover = parcel.readValue(IntermediateNode::class.java.classLoader) as ImageResType,
            )
        }

        /**
         * Returns a null-filled array of the requested size, as Parcelable.Creator requires.
         */
        override fun newArray(size: Int): Array<IntermediateNode?> {
            return arrayOfNulls(size)
        }
    }
}
