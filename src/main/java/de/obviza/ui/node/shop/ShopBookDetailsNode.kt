/*
 * A navigation node that shows the shop's detail screen for one book and turns every user action
 * into an Intent sent to ShopBookDetailsViewModel. Content connects the view model: it reads the
 * view state, routes back presses, sends InitData with the constructor arguments when the screen
 * appears, passes emitted actions to ShopBookDetailsNodeContentActionHandler, and shows the
 * redeem-for-free dialog while the state holds a bundle for it. ContentView picks the
 * no-connection placeholder, the unknown-error placeholder or the animated details, which stack
 * the scrollable BookDetailsList above the Footer buttons. The node is Parcelable, so
 * writeToParcel and CREATOR must handle the five fields in the same order, with userRole written
 * behind a 0/1 presence flag.
 */
package de.obviza.ui.node.shop

import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import de.obviza.freeversion.beta.R
import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.model.shop.ShopBookDetailsModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.ShopNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.shop.bookdetails.ShopBookDetailsViewContract.Intent
import de.obviza.shared.presentation.viewmodel.shop.bookdetails.ShopBookDetailsViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.HtmlText
import de.obviza.ui.composable.NoInternetConnectionPlaceHolder
import de.obviza.ui.composable.OnAppear
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.UnknownErrorPlaceHolder
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.node.Node
import de.obviza.ui.node.shop.composition.ShopRedeemForFreeDialog
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import de.obviza.ui.theme.LocalMessage
import org.koin.compose.viewmodel.koinViewModel

/**
 * These five values go to the view model only through the InitData intent in Content, and they are
 * also what the parcel stores; userRole is the only one that may be null.
 */
class ShopBookDetailsNode(
    internal val bookSetId: Int,
    internal val bookId: Int,
    internal val bookCountryIdFilter: String,
    internal val coupon: String,
    internal val userRole: UserRole?
) : Node() {

    @Composable
    override fun Content() {
        // The view model is resolved through Koin, and every callback below talks to it only via
        // obtainIntent.
        val model = koinViewModel<ShopBookDetailsViewModel>()

        // Both locals are used only to build the action handler, so navigation and messages from
        // the view model never reach the layout code.
        val delegate: ShopNavigatorDelegate = LocalRootNodeNavigator.current
        val messageManager: MessageManager = LocalMessage.current

        // Every value the layout needs, including loading, errors, sign-in status, the book model
        // and the dialog bundle, is read from this one state object.
        val state = model.getViewState()

        // The system back gesture sends the same ClickBack intent as the toolbar arrow, so both
        // paths leave the decision about navigation to the view model.
        BackHandler { model.obtainIntent(Intent.ClickBack) }
        // onCleared is called directly when the node leaves the screen, which ties the view
        // model's cleanup to this node's visibility.
        OnDisappear { model.onCleared() }

        // The constructor arguments reach the view model only here, so the detail data depends on
        // this intent being sent when the screen appears.
        OnAppear {
            model.obtainIntent(Intent.InitData(bookSetId, bookId, bookCountryIdFilter, coupon, userRole))
        }

        // Each action emitted by the view model is passed, together with the receiver of this
        // block, to a handler built from the navigator delegate and the message manager.
        model.observeActionState { ShopBookDetailsNodeContentActionHandler(delegate, messageManager)(this, it) }

        // The dialog is composed only while the bundle is non-null, so it stays on screen until
        // the view model clears the bundle in response to one of the three intents below.
        state.redeemForFreeDialogBundle?.let { redeemBundle ->
            ShopRedeemForFreeDialog(
                inAppId = redeemBundle.inAppId,
                availableItemsText = redeemBundle.availableItemsText,
                onSuccessClick = {
                    model.obtainIntent(Intent.ClickSuccessRedeemForFreeDialog(it))
                },
                onCancelClick = {
                    model.obtainIntent(Intent.ClickCancelRedeemForFreeDialog)
                },
                onDismiss = {
                    model.obtainIntent(Intent.ClickDismissRedeemForFreeDialog)
                }
            )
        }

        // ContentView holds no state of its own; each callback only wraps its argument in the
        // matching intent, which keeps the layout functions free of view model access.
        ContentView(
            loading = state.loading,
            userSigned = state.isUserSigned,
            noConnectionError = state.noConnectionError,
            unknownError = state.unknownError,
            model = state.data,
            onRetry = { model.obtainIntent(Intent.ClickRetryAgain) },
            onTestBook = { model.obtainIntent(Intent.ClickTestBook(it)) },
            onSelectBook = { model.obtainIntent(Intent.ClickSelectBook(it)) },
            onBuyBook = { model.obtainIntent(Intent.ClickBuyBook(it)) },
            onReserveNow = { model.obtainIntent(Intent.ClickReserveNowBook(it)) },
            onBack = { model.obtainIntent(Intent.ClickBack) },
            onSkip = { model.obtainIntent(Intent.ClickSkipBookSelection) }
        )
    }

    /**
     * The bar's first slot is left empty and the second holds the back arrow; contentDescription
     * is null, so the arrow has no spoken label.
     */
    @Composable
    private fun TopNavigationBar(onBack: () -> Unit) {
        TopNavigationBarLite(
            {},
            {
                IconButton(onClick = onBack) {
                    Icon(
                        imageVector = Icons.Filled.ArrowBack,
                        contentDescription = null,
                        tint = Phase6Theme.colors.primary
                    )
                }
            }
        )
    }

    /**
     * Decides which body to show below the toolbar. Its own modifier is passed down to
     * BookDetailsList and Footer, while the outer Column builds a new one.
     */
    @Composable
    private fun ContentView(
        modifier: Modifier = Modifier,
        loading: Boolean,
        userSigned: Boolean,
        noConnectionError: Boolean,
        unknownError: Boolean,
        model: ShopBookDetailsModel?,
        onRetry: () -> Unit,
        onTestBook: (model: ShopBookDetailsModel) -> Unit,
        onSelectBook: (model: ShopBookDetailsModel) -> Unit,
        onBuyBook: (model: ShopBookDetailsModel) -> Unit,
        onReserveNow: (model: ShopBookDetailsModel) -> Unit,
        onBack: () -> Unit,
        onSkip: () -> Unit
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The toolbar is drawn before the state branch, so the back arrow stays available in
            // the error and loading states too.
            TopNavigationBar(onBack)

            val contentModifier = Modifier
                .padding(horizontal = Dimen.padding4)
                .fillMaxSize()

            // Errors are checked in a fixed order: if both flags are true, only the no-connection
            // placeholder appears. Either placeholder sends ClickRetryAgain.
            if (noConnectionError) {
                NoInternetConnectionPlaceHolder(
                    modifier = contentModifier,
                    onClickRetry = onRetry
                )
            } else if (unknownError) {
                UnknownErrorPlaceHolder(
                    modifier = contentModifier,
                    onClickRetry = onRetry
                )
            } else {
                // While loading is true the content fades out and nothing replaces it. If loading
                // is false but model is null, the column fades in with no sections and no footer.
                AnimatedVisibility(
                    modifier = contentModifier,
                    visible = !loading,
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        BookDetailsList(modifier, model)
                        // The Footer needs a non-null model because every button callback passes
                        // the model back; BookDetailsList performs its own null check.
                        model?.let {
                            Footer(modifier, it, userSigned, onTestBook, onSelectBook, onBuyBook, onReserveNow, onSkip)
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws nothing for a null model. Otherwise it builds a scrolling column of sections in a
     * fixed order: header, ISBN, languages, then school. schoolInfo is a ColumnScope extension so
     * that it can use weight inside this column.
     */
    @Composable
    internal fun BookDetailsList(modifier: Modifier = Modifier, model: ShopBookDetailsModel?) {
        if (model != null) {
            Column(
                modifier = modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(Dimen.padding1),
                horizontalAlignment = Alignment.Start
            ) {
                headerInfo(model)
                isbnInfo(model)
                languageInfo(model)
                schoolInfo(model)
            }
        }
    }

    @Composable
    private fun headerInfo(model: ShopBookDetailsModel) {
        // The header has a fixed height of 202dp, and its bottom corners are square so it joins
        // the ISBN section below. The 186dp cover is centred vertically, which leaves (202 - 186)
        // / 2 = 8dp above and below it.
        ForegroundContainer(
            modifier = Modifier
                .height(202.dp)
                .fillMaxWidth(),
            bottomStart = 0.dp,
            bottomEnd = 0.dp
        ) {
            Row(
                modifier = Modifier.padding(start = Dimen.padding2),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = model.cover.imageResource(),
                    contentDescription = null,
                    modifier = Modifier
                        .size(width = 136.dp, height = 186.dp)
                        .clip(RoundedCornerShape(Dimen.roundCorner10)),
                    contentScale = ContentScale.Crop
                )
                Column(
                    modifier = Modifier
                        .padding(
                            start = Dimen.padding4,
                            top = Dimen.padding2,
                            end = Dimen.padding2,
                            bottom = Dimen.padding2
                        )
                        .fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(Dimen.padding2),
                    horizontalAlignment = Alignment.Start
                ) {

                    // The name is measured first, up to two lines. The flag box takes the
                    // remaining width through weight(1f) and aligns TopEnd, which pushes the
                    // language flag to the right edge.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        TextPrimary(
                            text = model.name,
                            font = Font.Semi16,
                            maxLines = 2
                        )

                        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopEnd) {
                            Image(
                                painter = model.languageImage.imageResource(),
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(end = Dimen.padding1)
                                    .size(width = 20.dp, height = 15.dp)
                                    .clip(RoundedCornerShape(Dimen.roundCorner3)),
                                contentScale = ContentScale.Fit
                            )
                        }
                    }


                    // The description is rendered from HTML at 14 and cut to three lines, so long
                    // descriptions do not push the stats rows out of the 202dp header.
                    HtmlText(
                        source = model.description,
                        fontRes = R.font.proximanova_regular,
                        textSize = 14,
                        maxLines = 3,
                        color = Phase6Theme.colors.primary
                    )

                    // Because the enclosing column fills the header height, this weighted spacer
                    // takes up the leftover space and pins the audio and word rows to the bottom.
                    Spacer(modifier = Modifier.weight(1f))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Column(
                            modifier = Modifier,
                            verticalArrangement = Arrangement.SpaceBetween,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Icon(
                                    painter = ImageRes.IcoAudio.imageResource(),
                                    contentDescription = null,
                                    modifier = Modifier.size(Dimen.smallIconSize),
                                    tint = Phase6Theme.colors.primary
                                )
                                TextPrimary(
                                    modifier = Modifier.padding(start = Dimen.padding2),
                                    text = model.audioText,
                                    font = Font.Regular12,
                                    singleLine = true
                                )
                            }
                            // In this row the word text has weight(1f), so the 50 by 25dp
                            // publisher logo always sits at the row's end. The bottom padding
                            // lifts the row off the header edge.
                            Row(
                                modifier = Modifier
                                    .padding(end = Dimen.padding1, bottom = Dimen.padding2)
                                    .fillMaxWidth(),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Icon(
                                    painter = ImageRes.IcoOverview.imageResource(),
                                    contentDescription = null,
                                    modifier = Modifier.size(Dimen.smallIconSize),
                                    tint = Phase6Theme.colors.primary
                                )
                                TextPrimary(
                                    modifier = Modifier
                                        .padding(start = Dimen.padding2)
                                        .weight(1f),
                                    text = model.words,
                                    font = Font.Regular12,
                                    singleLine = true
                                )

                                Image(
                                    painter = model.publisherImage.imageResource(),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(width = 50.dp, height = 25.dp)
                                        .border(1.dp, Phase6Theme.colors.background),
                                    contentScale = ContentScale.Fit
                                )
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Shows a label and a value as two rows of equal width (weight 0.5 each). The padding is
     * applied after the weight, so the gap comes out of the left half. Either text may wrap, and
     * the row aligns both to the top.
     */
    @Composable
    private fun cell(col1: TextRes, col2: TextRes) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            TextPrimary(
                modifier = Modifier
                    .weight(0.5f)
                    .padding(end = Dimen.padding4),
                text = col1,
                font = Font.Semi14
            )
            TextPrimary(
                modifier = Modifier
                    .weight(0.5f),
                text = col2,
                font = Font.Regular12
            )
        }
    }

    /**
     * cornerRadius is 0 because this is a middle section, placed between the square-bottomed
     * header and the rounded school section.
     */
    @Composable
    private fun isbnInfo(model: ShopBookDetailsModel) {
        ForegroundContainer(
            modifier = Modifier.fillMaxWidth(),
            cornerRadius = 0.dp
        ) {
            Column(
                modifier = Modifier.padding(Dimen.padding4).fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(Dimen.padding2),
                horizontalAlignment = Alignment.Start
            ) {
                cell(TextRes.ShopBookDetailsItemIsbnTitle, model.isbnsText)
            }
        }
    }


    /**
     * Three label and value pairs share one square-cornered container, spaced by padding2 inside a
     * padding4 inset.
     */
    @Composable
    private fun languageInfo(model: ShopBookDetailsModel) {
        ForegroundContainer(
            modifier = Modifier.fillMaxWidth(),
            cornerRadius = 0.dp
        ) {
            Column(
                modifier = Modifier.padding(Dimen.padding4).fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(Dimen.padding2),
                horizontalAlignment = Alignment.Start
            ) {
                cell(TextRes.ShopBookDetailsItemSourceLanguageTitle, model.sourceLanguageName)
                cell(TextRes.ShopBookDetailsItemTargetLanguageTitle, model.targetLanguageName)
                cell(TextRes.ShopBookDetailsItemPublisherTitle, model.publisherName)
            }
        }
    }

    /**
     * This is the last card, so only its bottom corners are rounded (roundCorner15) to close the
     * stack that the header opens with its rounded top.
     */
    @Composable
    private fun ColumnScope.schoolInfo(model: ShopBookDetailsModel) {
        ForegroundContainer(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            topStart = 0.dp,
            topEnd = 0.dp,
            bottomStart = Dimen.roundCorner15,
            bottomEnd = Dimen.roundCorner15
        ) {
            Column(
                modifier = Modifier
                    .padding(Dimen.padding4)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(Dimen.padding2),
                horizontalAlignment = Alignment.Start
            ) {
                cell(TextRes.ShopBookDetailsItemSchoolTypeTitle, model.schoolTypes)
                cell(TextRes.ShopBookDetailsItemSchoolClassTitle, model.schoolGrade)
            }
        }
    }

    /**
     * The main button depends on the case, checked in this order. If comingSoon is true, only
     * Reserve Now is shown, even for a signed-in user. If the user is signed in and
     * isNotInSelectMode is true, Test Book and a buy button labelled with model.price are shown.
     * In every other case Select Book is shown. Skip is added whenever the user is not signed in.
     */
    @Composable
    internal fun Footer(
        modifier: Modifier = Modifier,
        model: ShopBookDetailsModel,
        userSigned: Boolean,
        onTestBook: (model: ShopBookDetailsModel) -> Unit,
        onSelectBook: (model: ShopBookDetailsModel) -> Unit,
        onBuyBook: (model: ShopBookDetailsModel) -> Unit,
        onReserveNow: (model: ShopBookDetailsModel) -> Unit,
        onSkip: () -> Unit
    ) {
        Column(
            modifier = modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(Dimen.padding2),
            horizontalAlignment = Alignment.Start
        ) {
            if (model.comingSoon) {
                ButtonPrimary(
                    modifier = Modifier.fillMaxWidth(),
                    text = TextRes.ShopBookDetailsBtnReserveNow,
                    onClick = { onReserveNow(model) }
                )
            } else if (userSigned && model.isNotInSelectMode) {
                ButtonThird(
                    modifier = Modifier.fillMaxWidth(),
                    text = TextRes.ShopBookDetailsBtnTestBook,
                    onClick = { onTestBook(model) }
                )
                ButtonPrimary(
                    modifier = Modifier.fillMaxWidth(),
                    text = model.price,
                    onClick = { onBuyBook(model) }
                )
            } else {
                // The login icon appears only for users who are not signed in. A signed-in user
                // reaches this branch only when isNotInSelectMode is false.
                ButtonPrimary(
                    modifier = Modifier.fillMaxWidth(),
                    text = TextRes.ShopBookDetailsBtnSelectBook,
                    startIcon = if (userSigned) null else ImageRes.IcoLogin,
                    onClick = { onSelectBook(model) }
                )
            }
            if (!userSigned) {
                ButtonThird(
                    modifier = Modifier.fillMaxWidth(),
                    text = TextRes.ShopBookDetailsBtnSkip,
                    onClick = onSkip
                )
            }
        }
    }

    /**
     * Android finds the Parcelable creator through this companion named CREATOR. The fields are
     * read back in exactly the order writeToParcel writes them.
     */
    companion object CREATOR : Parcelable.Creator<ShopBookDetailsNode> {
        override fun createFromParcel(parcel: Parcel) = ShopBookDetailsNode(
            bookSetId = parcel.readInt(),
            bookId = parcel.readInt(),
            bookCountryIdFilter = parcel.readString()!!,
            coupon = parcel.readString()!!,
            userRole = parcel.readInt().let { if (it == 0) null else UserRole.valueOf(parcel.readString()!!) }
        )

        /**
         * Returns an array of nulls of the requested size, as the Parcelable.Creator contract
         * requires.
         */
        override fun newArray(size: Int) = arrayOfNulls<ShopBookDetailsNode?>(size)
    }

    /**
     * 0 declares that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents() = 0

    /**
     * The order must match createFromParcel: two ints, two strings, then the role. For example, a
     * null role writes only 0, while a non-null role writes 1 followed by its enum name.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(bookSetId)
        parcel.writeInt(bookId)
        parcel.writeString(bookCountryIdFilter)
        parcel.writeString(coupon)
        if (userRole == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeString(userRole.name)
        }
    }
}
