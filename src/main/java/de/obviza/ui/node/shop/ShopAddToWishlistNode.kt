/*
 * Shows a form for requesting a book for the wishlist, with fields for title, ISBN and email, a
 * scan action and a send button. Content gets its view model from Koin and the view state from it.
 * It sends every user action to the view model as an intent: back, scanner results, field edits,
 * scan and send. It also sends Init with the node's searchQuery when the screen appears and clears
 * the view model when it disappears. Actions emitted by the view model go to handleAction together
 * with the focus manager, the shop navigator and the message manager.
 */
package de.obviza.ui.node.shop

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import de.obviza.R
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.ShopNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.shop.addtowishlist.ShopAddToWishlistViewContract.Intent.BarcodeRecognized
import de.obviza.shared.presentation.viewmodel.shop.addtowishlist.ShopAddToWishlistViewContract.Intent.ClickBack
import de.obviza.shared.presentation.viewmodel.shop.addtowishlist.ShopAddToWishlistViewContract.Intent.ClickScan
import de.obviza.shared.presentation.viewmodel.shop.addtowishlist.ShopAddToWishlistViewContract.Intent.ClickSend
import de.obviza.shared.presentation.viewmodel.shop.addtowishlist.ShopAddToWishlistViewContract.Intent.EmailUpdate
import de.obviza.shared.presentation.viewmodel.shop.addtowishlist.ShopAddToWishlistViewContract.Intent.Init
import de.obviza.shared.presentation.viewmodel.shop.addtowishlist.ShopAddToWishlistViewContract.Intent.IsbnUpdate
import de.obviza.shared.presentation.viewmodel.shop.addtowishlist.ShopAddToWishlistViewContract.Intent.TitleUpdate
import de.obviza.shared.presentation.viewmodel.shop.addtowishlist.ShopAddToWishlistViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.IconToolbar
import de.obviza.ui.composable.OnAppear
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.findMessageManager
import de.obviza.ui.composable.findRootNodeNavigator
import de.obviza.ui.composable.resolve
import de.obviza.ui.navigation.extension.handleShopBarcodeScannerResult
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import kotlinx.parcelize.Parcelize
import org.koin.compose.viewmodel.koinViewModel

@Parcelize
class ShopAddToWishlistNode(
   internal val searchQuery: String,
) : Node() {

    @Composable
    override fun Content() {

        val viewModel = koinViewModel<ShopAddToWishlistViewModel>()
        // The cast throws ClassCastException when the root navigator is not a
        // ShopNavigatorDelegate, so this node can only be hosted under a shop navigator.
        val rootNavigator = findRootNodeNavigator() as ShopNavigatorDelegate
        val messageManager = findMessageManager()
        val viewState = getViewState(viewModel)

        val focusManager = LocalFocusManager.current

        // The system back gesture sends the same ClickBack intent as the toolbar close icon, so
        // the view model decides what back does in both cases.
        BackHandler {
            viewModel.obtainIntent(ClickBack)
        }

        val currentRootNodeNavigator = LocalRootNodeNavigator.current as ShopNavigatorDelegate
        // A recognised barcode from the scanner screen comes back through the navigator and is
        // forwarded as a BarcodeRecognized intent.
        currentRootNodeNavigator.handleShopBarcodeScannerResult { result ->
            viewModel.obtainIntent(BarcodeRecognized(result))
        }

        // onCleared is called by hand here, so the view model's cleanup runs whenever the node
        // leaves the screen.
        OnDisappear {
            viewModel.onCleared()
        }

        // The search query the node was created with reaches the view model only through this Init
        // intent.
        OnAppear {
            viewModel.obtainIntent(Init(searchQuery))
        }

        // Each action from the view model is passed on with the focus manager, the navigator and
        // the message manager, which handleAction receives as arguments.
        viewModel.observeActionState { action ->
            handleAction(action, focusManager, rootNavigator, messageManager)
        }

        ContentView(
            onBack = { viewModel.obtainIntent(ClickBack) },
            title = viewState.title,
            isbn = viewState.isbn,
            email = viewState.email,
            onTitleChange = { viewModel.obtainIntent(TitleUpdate(it)) },
            onIsbnChange = { viewModel.obtainIntent(IsbnUpdate(it)) },
            onEmailChange = { viewModel.obtainIntent(EmailUpdate(it)) },
            onScan = { viewModel.obtainIntent(ClickScan) },
            onSend = { viewModel.obtainIntent(ClickSend) },
        )
    }

    @Composable
    private fun ContentView(
        onBack: () -> Unit,
        title: String,
        isbn: String,
        email: String,
        onTitleChange: (String) -> Unit,
        onIsbnChange: (String) -> Unit,
        onEmailChange: (String) -> Unit,
        onScan: () -> Unit,
        onSend: () -> Unit,
    ) {
        // Each field keeps a local copy keyed on the view-state value. Typing updates the copy at
        // once and also sends the matching intent. When the view state later delivers a different
        // value, the key changes and the copy is reset to it. For example, with title "A", typing
        // gives local "Ab" and sends TitleUpdate("Ab"). If the state then emits "Ab", a fresh copy
        // starts at "Ab".
        var titleState by remember(title) { mutableStateOf(title) }
        var isbnState by remember(isbn) { mutableStateOf(isbn) }
        var emailState by remember(email) { mutableStateOf(email) }

        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Toolbar(onBack)
            // weight(1f) lets the form area fill the height left below the toolbar. imePadding
            // shrinks it when the keyboard opens, so the send button stays above the keyboard.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f)
                    .padding(horizontal = Dimen.padding4, vertical = 0.dp)
                    .padding(bottom = Dimen.padding4)
                    .imePadding(),
                verticalArrangement = Arrangement.spacedBy(Dimen.padding4),
                horizontalAlignment = Alignment.Start,
            ) {
                // Because the form container takes all the remaining weight, the send button stays
                // pinned at the bottom of the column.
                ForegroundContainer(modifier = Modifier.fillMaxWidth().weight(1f)) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = Dimen.padding4, horizontal = Dimen.padding4),
                        verticalArrangement = Arrangement.spacedBy(Dimen.padding3),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // subtitle
                        Text(
                            text = TextRes.ShopAddToWishlistMessage.resolve(),
                            style = Phase6Theme.typography.regular16,
                            color = Phase6Theme.colors.textPrimaryColor
                        )
                        // book Title
                        ShopTextField(
                            modifier = Modifier.fillMaxWidth(),
                            title = R.string.shop_add_to_wishlist_book_title,
                            value = titleState,
                            onValueChange = {
                                titleState = it
                                onTitleChange(it)
                            },
                        )
                        // Each ISBN edit updates the local copy first and then sends IsbnUpdate.
                        // The scan tap is passed through unchanged as the ClickScan intent.
                        TextFieldIsbn(
                            isbnState = isbnState,
                            onIsbnChange = {
                                isbnState = it
                                onIsbnChange(it)
                            },
                            onScan = onScan
                        )
                        // The email field is the last input, so its keyboard shows a Done action
                        // rather than the default.
                        ShopTextField(
                            modifier = Modifier.fillMaxWidth(),
                            title = R.string.filter_email_title,
                            placeholder = R.string.shop_input_email_placeholder,
                            value = emailState,
                            onValueChange = {
                                emailState = it
                                onEmailChange(it)
                            },
                            keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
                        )
                    }
                }
                // Sending only emits ClickSend. The view model reads the field values it has
                // already received through the update intents.
                ButtonPrimary(
                    modifier = Modifier.fillMaxWidth(),
                    text = TextRes.ShopAddToWishlistBtnSend,
                    onClick = onSend,
                    textStyle = Phase6Theme.typography.semi18,
                )
            }
        }
    }

    @Composable
    private fun Toolbar(
        onBack: () -> Unit,
    ) {
        // The toolbar has an empty title and only a close icon, which calls onBack.
        TopNavigationBarLite(
            title = {},
            navigationButtons = {
                IconToolbar(icon = R.drawable.ic_close) {
                    onBack()
                }
            },
        )
    }

}
