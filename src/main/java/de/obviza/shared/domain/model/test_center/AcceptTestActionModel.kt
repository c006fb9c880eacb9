/*
 * Sealed set of states for the accept-test action button, where each case fixes its label text and
 * whether a loading indicator shows; only Downloading sets loading to true.
 */
package de.obviza.shared.domain.model.test_center

import de.obviza.shared.domain.res.TextRes

sealed class AcceptTestActionModel(
    val loading: Boolean = false,
    val text: TextRes
) {
    data object Downloading : AcceptTestActionModel(
        loading = true,
        text = TextRes.AcceptTestBtnDownloading
    )

    data object GetUserContent : AcceptTestActionModel(
        text = TextRes.AcceptTestBtnDownloadNow
    )

    data object StartExercise : AcceptTestActionModel(
        text = TextRes.AcceptTestBtnStartExercise
    )

    data class GetPublisherContent(
        val isPurchasedContent: Boolean,
        private val extendedTrial: Boolean,
        private val canRedeemForFree: Boolean,
        private val isUserInStrictMode: Boolean
    ) : AcceptTestActionModel(
        text = when {
            /**
             * Branches are checked top to bottom, so strict mode or purchased content wins over
             * free redemption and trial; e.g. canRedeemForFree and extendedTrial both true gives
             * AcceptTestBtnGetBook.
             */
            isUserInStrictMode -> TextRes.AcceptTestBtnDownloadNow
            isPurchasedContent -> TextRes.AcceptTestBtnDownloadNow
            canRedeemForFree -> TextRes.AcceptTestBtnGetBook
            extendedTrial -> TextRes.AcceptTestBtnTryExtended
            else -> TextRes.AcceptTestBtnTryShort
        }
    )

    data class Buy(
        private val price: String
    ) : AcceptTestActionModel(
        text = TextRes.AcceptTestBtnBuy(price)
    )
}
