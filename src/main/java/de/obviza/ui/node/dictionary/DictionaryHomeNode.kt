package de.obviza.ui.node.dictionary

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.NavigationBarTitle
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.shimmer.Shimmer
import de.obviza.ui.extension.Item
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import android.os.Parcel
import android.os.Parcelable
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.dictionary.DictionaryCopyrightModel
import de.obviza.shared.domain.model.dictionary.DictionaryLanguagesModel
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.presentation.navigation.delegate.DictionaryNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.dictionary.home.DictionaryHomeViewContract.Action
import de.obviza.shared.presentation.viewmodel.dictionary.home.DictionaryHomeViewContract.Intent
import de.obviza.shared.presentation.viewmodel.dictionary.home.DictionaryHomeViewContract.State
import de.obviza.shared.presentation.viewmodel.dictionary.home.DictionaryHomeViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.SearchButton
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.shimmer.ShimmerContainer
import de.obviza.ui.composable.stringResource
import de.obviza.ui.node.Node
import de.obviza.ui.node.dictionary.composable.PONSCopyright
import org.koin.compose.currentKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel

/**
 * A shimmer row laid out like LanguagesItem. It uses the same start and end padding and the same
 * 50 dp minimum height. It holds two flag-sized boxes, followed by padding2 and padding5, and a
 * 200x20 dp bar where the label goes.
 */
@Suppress("FunctionName")
@Composable
internal fun DictionaryHomeShimmer(
    shimmer: Shimmer,
    itemCount: Int,
    index: Int
) {
    Row(
        modifier = Modifier.padding(start = Dimen.padding4, end = Dimen.padding2)
            .defaultMinSize(minHeight = 50.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        shimmer.Item(
            modifier = Modifier.padding(end = Dimen.padding2).size(
                width = Dimen.flagIconWidth,
                height = Dimen.flagIconHeight
            ),
            cornerRadius = Dimen.roundCorner3
        )

        shimmer.Item(
            modifier = Modifier.padding(end = Dimen.padding5).size(
                width = Dimen.flagIconWidth,
                height = Dimen.flagIconHeight
            ),
            cornerRadius = Dimen.roundCorner3
        )

        shimmer.Item(
            modifier = Modifier.size(200.dp, 20.dp),
            cornerRadius = Dimen.roundCorner5
        )
    }
}

@Suppress("FunctionName")
@Composable
internal fun AnimatedVisibilityScope.DictionaryHomeCheckIcon() {
    // A check icon tinted with the accent at the default icon size. Because it is declared on
    // AnimatedVisibilityScope, it can only be called inside AnimatedVisibility content.
    Icon(
        painter = imageResource(ImageRes.IcoChecked),
        contentDescription = null,
        modifier = Modifier.size(Dimen.defaultIconSize),
        tint = Phase6Theme.colors.accent
    )
}

@Suppress("FunctionName")
@Composable
internal fun DictionaryHomeToolbarTitle() {
    // This toolbar title uses the heroAccent color, whereas the other toolbar titles here use
    // their default color.
    NavigationBarTitle(
        title = TextRes.DictionaryHomeToolbarTitle,
        color = Phase6Theme.colors.heroAccent
    )
}

/**
 * The node has no constructor state. Everything it shows comes from the view model, and it is
 * rebuilt from a parcel without arguments.
 */
class DictionaryHomeNode : Node() {

    @Composable
    @OptIn(KoinInternalApi::class)
    override fun Content() {
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Resolved by hand from the current Koin scope into the owner's ViewModelStore. The
        // checkNotNull above throws IllegalStateException when no owner is provided.
        val viewModel = resolveViewModel(
            vmClass = DictionaryHomeViewModel::class,
            viewModelStore = viewModelStoreOwner.viewModelStore,
            key = null,
            extras = CreationExtras.Empty,
            qualifier = null,
            scope = currentKoinScope(),
            parameters = null
        )
        // This cast is unchecked, so it throws ClassCastException if the root navigator is not a
        // DictionaryNavigatorDelegate.
        val navigation = LocalRootNodeNavigator.current as DictionaryNavigatorDelegate
        val state: State = viewModel.getViewState()

        OnDisappear {
            viewModel.onCleared()
        }

        // Keyed on Unit, so LoadAllData is sent once each time Content enters composition.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(Intent.LoadAllData)
        }

        // There is only one Action here: open the search screen with the bundle the view model
        // built.
        viewModel.observeActionState { action ->
            when (action) {
                is Action.NavigateToDictionarySearch -> navigation.navigateToDictionaryFromDictionaryHome(action.bundle)
            }
        }

        // A language tap reports the row's position as ClickSelectTranslation. Rows are later
        // drawn as selected by matching that same position against selectedLanguagesIndex.
        ContentView(
            loading = state.loading,
            preloadLanguagesCount = state.preloadLanguagesCount,
            languages = state.languages,
            selectedLanguagesIndex = state.selectedLanguagesIndex,
            dictionaryCopyright = state.dictionaryCopyright,
            onSearchClick = { viewModel.obtainIntent(Intent.ClickNewSearch) },
            onLanguageClick = { position: Int ->
                viewModel.obtainIntent(Intent.ClickSelectTranslation(position))
            }
        )
    }

    @Composable
    private fun ContentView(
        loading: Boolean,
        preloadLanguagesCount: Int,
        languages: List<DictionaryLanguagesModel>,
        selectedLanguagesIndex: Int,
        dictionaryCopyright: DictionaryCopyrightModel?,
        onSearchClick: () -> Unit,
        onLanguageClick: (Int) -> Unit
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
        ) {

            // The top bar has only an empty title slot.
            TopNavigationBar()

            Column(
                modifier = Modifier
                    .padding(horizontal = Dimen.padding4),
                verticalArrangement = Arrangement.spacedBy(Dimen.padding4)
            ) {
                // Tapping only sends ClickNewSearch. Navigation happens when the view model
                // answers with NavigateToDictionarySearch.
                SearchButton(
                    title = TextRes.DictionaryHomeHintSearch,
                    onClick = onSearchClick
                )

                ListContainer(
                    modifier = Modifier
                        .fillMaxWidth(),
                    loading = loading,
                    preloadLanguagesCount = preloadLanguagesCount,
                    languages = languages,
                    selectedLanguagesIndex = selectedLanguagesIndex,
                    dictionaryCopyright = dictionaryCopyright,
                    onListItemClick = onLanguageClick
                )
            }
        }
    }

    @Composable
    private fun TopNavigationBar() {
        TopNavigationBarLite({ })
    }

    @Composable
    fun ListContainer(
        modifier: Modifier = Modifier,
        loading: Boolean,
        preloadLanguagesCount: Int,
        languages: List<DictionaryLanguagesModel>,
        selectedLanguagesIndex: Int,
        dictionaryCopyright: DictionaryCopyrightModel?,
        onListItemClick: (Int) -> Unit
    ) {
        // The Box lets the shimmer and the list occupy the same slot. Exactly one of them is
        // composed for each loading value.
        Box(
            modifier = modifier
        ) {
            if (loading) {
                // The number of shimmer rows comes from preloadLanguagesCount, which the view
                // model sets, not from the size of languages.
                ShimmerView(
                    count = preloadLanguagesCount,
                    dictionaryCopyright = dictionaryCopyright,
                )
            } else {
                LanguagesList(
                    selectedLanguagesIndex = selectedLanguagesIndex,
                    languages = languages,
                    dictionaryCopyright = dictionaryCopyright,
                    onListItemClick = onListItemClick,
                )
            }
        }
    }

    @Composable
    private fun ShimmerView(
        count: Int,
        dictionaryCopyright: DictionaryCopyrightModel?
    ) {
        Column {
            ForegroundContainer {
                // Draws count rows of 50 dp, matching the minimum height of the real rows. The
                // item lambda draws nothing itself.
                ShimmerContainer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clipRounded(),
                    height = 50.dp,
                    itemsCount = count,
                ) { _, _, _ ->
                }
            }

            if (dictionaryCopyright != null) {
                PONSCopyright(
                    modifier = Modifier
                        .padding(top = Dimen.padding2),
                    res = dictionaryCopyright.text
                )
            }
        }
    }

    @Composable
    fun LanguagesList(
        modifier: Modifier = Modifier,
        selectedLanguagesIndex: Int,
        languages: List<DictionaryLanguagesModel>,
        dictionaryCopyright: DictionaryCopyrightModel?,
        onListItemClick: (Int) -> Unit
    ) {
        // clipRounded clips the whole column. The per-row corners below round only the first and
        // last rows.
        LazyColumn(
            modifier = modifier
                .fillMaxWidth()
                .clipRounded()
        ) {
            // Equals -1 for an empty list, where there are no rows to compare against.
            val lastIndex = languages.lastIndex

            // For example, with three languages, index 0 gets roundCorner15 on top, index 2 gets
            // it on the bottom, and index 1 gets none. A single language gets both, so the rows
            // read as one rounded card.
            itemsIndexed(items = languages) { index, item ->
                val topCorners = remember(index) { if (index == 0) Dimen.roundCorner15 else 0.dp }
                // Also keyed on lastIndex, so when the list grows, the old last row recomputes its
                // bottom corners to 0.
                val bottomCorners = remember(index, lastIndex) { if (index == lastIndex) Dimen.roundCorner15 else 0.dp }

                ForegroundContainer(
                    modifier = Modifier.fillMaxWidth(),
                    topStartCorner = topCorners,
                    topEndCorner = topCorners,
                    bottomStartCorner = bottomCorners,
                    bottomEndCorner = bottomCorners
                ) {
                    // Selection is decided by position alone, so selectedLanguagesIndex must index
                    // into this same languages list.
                    val selected = selectedLanguagesIndex == index
                    LanguagesItem(
                        selected = remember(selectedLanguagesIndex, index) { selected },
                        item = item,
                        index = index,
                        onListItemClick = onListItemClick
                    )
                }
            }

            if (!languages.isNullOrEmpty() && dictionaryCopyright != null) {
                item {
                    PONSCopyright(
                        modifier = Modifier
                            .padding(top = Dimen.padding2),
                        res = dictionaryCopyright.text
                    )
                }
            }
        }
    }

    @Composable
    private fun LanguagesItem(
        modifier: Modifier = Modifier,
        selected: Boolean,
        item: DictionaryLanguagesModel,
        index: Int,
        onListItemClick: (Int) -> Unit
    ) {
        // The whole row is the tap target, at least 50 dp high. A click reports the row index, not
        // the item itself.
        TransparentButton(
            modifier = modifier
                .defaultMinSize(minHeight = 50.dp)
                .fillMaxWidth(),
            0.dp,
            onClick = { onListItemClick(index) },
            contentPadding = PaddingValues(
                start = Dimen.padding4,
                end = Dimen.padding2
            )
        ) {
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The flag is cast to ImageResType, so a flag of any other type throws
                // ClassCastException here.
                Image(
                    modifier = Modifier
                        .padding(end = Dimen.padding2)
                        .size(Dimen.flagIconWidth, Dimen.flagIconHeight)
                        .clip(RoundedCornerShape(Dimen.roundCorner3)),
                    painter = imageResource(item.sourceLanguage.flag as ImageResType),
                    contentScale = ContentScale.FillWidth,
                    contentDescription = null
                )

                // The target-language flag, followed by wider end padding before the label.
                Image(
                    modifier = Modifier
                        .padding(end = Dimen.padding5)
                        .size(Dimen.flagIconWidth, Dimen.flagIconHeight)
                        .clip(RoundedCornerShape(Dimen.roundCorner3)),
                    painter = imageResource(item.targetLanguage.flag as ImageResType),
                    contentScale = ContentScale.FillWidth,
                    contentDescription = null
                )

                // weight(1f) gives the label all the width left between the flags and the trailing
                // slot.
                TextPrimary(
                    modifier = Modifier.weight(1f),
                    text = remember(item) {
                        TextRes.Raw(
                            "${stringResource(item.sourceLanguage.fullName)} - ${stringResource(item.targetLanguage.fullName)}"
                        )
                    },
                    font = Font.Semi16
                )

                // Fades the trailing slot in for the selected row and out when the selection moves
                // to another row.
                AnimatedVisibility(
                    visible = selected,
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                    Row(
                        modifier = Modifier
                    ) {
                    }
                }
            }
        }
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The node has no fields, so a single int is written. createFromParcel reads it back and
     * discards it, which keeps the parcel layout symmetric.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    class Creator : Parcelable.Creator<DictionaryHomeNode> {
        /**
         * Consumes the one int and returns a fresh node, whatever that int holds.
         */
        override fun createFromParcel(parcel: Parcel): DictionaryHomeNode {
            parcel.readInt()
            return DictionaryHomeNode()
        }

        override fun newArray(size: Int): Array<DictionaryHomeNode?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DictionaryHomeNode> = Creator()
    }
}
