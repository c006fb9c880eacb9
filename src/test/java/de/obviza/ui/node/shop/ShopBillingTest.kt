package de.obviza.ui.node.shop

import android.Manifest
import android.app.Application
import android.graphics.ImageFormat
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.google.mlkit.common.internal.MlKitInitProvider
import com.google.mlkit.vision.barcode.standin.StandInBarcodeScanner
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.engine.offset.Angles
import com.otaliastudios.cameraview.frame.ByteBufferFrameManager
import com.otaliastudios.cameraview.frame.FrameProcessor
import com.otaliastudios.cameraview.size.Size
import androidx.test.core.app.ActivityScenario
import com.android.billingclient.standin.StandInPlayBilling
import de.obviza.test.AppTest
import de.obviza.ui.activity.RootNodeActivity
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The shop with prices from the Play Store billing stand-in (the user holds no purchase, so buying ends unpaid), its search in the other market, and its ISBN scanner. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class ShopBillingTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun waitForText(text: String) =
        compose.waitUntil(30_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /** More → select book: the shop's search, listing Green Line 1. */
    private fun openShopFromMore() {
        waitForText("Navigation bar item more")
        compose.onNodeWithText("Navigation bar item more").performClick()
        waitForText("More options item select book")
        compose.onNodeWithText("More options item select book").performClick()
        waitForText("Green Line 1")
    }

    @Test
    fun bookSeriesAndDetailsShowPricesAndTheBasketsPurchaseEndsUnpaid() {
        storeAnna()
        ActivityScenario.launch(RootNodeActivity::class.java).use {
            waitForText("Learn center banner welcome title")
            openShopFromMore()
            compose.onNodeWithText("Green Line 1").performClick()

            // the series: each book with its test and buy buttons, priced by the billing stand-in
            waitForText("Buy book: 4,99")
            compose.onNodeWithText("Units 4-6").assertExists()
            compose.onAllNodesWithText("Test book").onFirst().assertExists()

            // the book's details
            compose.onAllNodes(hasClickAction() and hasAnySibling(hasText("Units 1-3"))).onFirst().performClick()
            waitForText("978-3-12-000001-1")
            compose.onNodeWithText("Buy book: 4,99", substring = true).performClick()

            // the basket: its packages with their prices, the chosen one with its yearly price
            waitForText("Packages and prices list packages item diamond name title")
            compose.onNodeWithText("Packages and prices list packages item gold name title").performClick()
            waitForText("35,99")
            // the first press of the buy button below the list shows the terms, the second (the
            // button now naming the package's yearly price) opens the store's sheet
            compose.onNode(hasText("Unlock now") and hasClickAction()).performClick()
            waitForText("Packages and prices list additional info label title")
            val sheets = StandInPlayBilling.launchedPurchaseFlows.size
            compose.onNode(hasText("Buy for yearly price: 35,99", substring = true) and hasClickAction()).performClick()
            // the store's sheet for the gold package ends as cancelled by the user: nothing is
            // uploaded and the basket stays
            awaitOnLooper({ "no purchase sheet" }) { StandInPlayBilling.launchedPurchaseFlows.size > sheets }
            compose.waitForIdle()
            assertEquals(listOf("de.obviza.package.gold.2022.3599"), StandInPlayBilling.launchedPurchaseFlows.last())
            compose.onNodeWithText("Buy for yearly price: 35,99", substring = true).assertExists()
            assertTrue(backend.state.records.none { it["kind"]?.jsonPrimitive?.content == "androidPurchase" })
        }
    }

    @Test
    fun packagesAndPricesListThePackagesWithTheirPrices() {
        storeAnna()
        ActivityScenario.launch(RootNodeActivity::class.java).use {
            waitForText("Learn center banner welcome title")
            waitForText("Navigation bar item more")
            compose.onNodeWithText("Navigation bar item more").performClick()
            waitForText("Plus features")
            compose.onNodeWithText("Plus features").performClick()
            waitForText("Packages and prices list packages item diamond name title")
            compose.onNodeWithText("Packages and prices list packages item gold name title").assertExists()
            compose.onNodeWithText("Packages and prices list packages item platinum name title").assertExists()
            compose.onNodeWithText("5,00", substring = true).assertExists()
            compose.onNode(hasText("Unlock now") and hasClickAction()).assertExists()
        }
    }

    @Test
    fun aSearchUnderAustriaThatFindsBooksInGermanyShowsTheOtherMarketsHint() {
        storeAnna()
        ActivityScenario.launch(RootNodeActivity::class.java).use {
            openShopFromMore()
            compose.onNodeWithText("DE").performClick()
            waitForText("Shop books search country filter at drop down menu title")
            compose.onNodeWithText("Shop books search country filter at drop down menu title").performClick()
            compose.waitUntil(30_000) { compose.onAllNodes(hasText("AT") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
            // before any typing, the list is the Austrian market's: Green Line 2, no Green Line 1
            compose.waitUntil(30_000) {
                compose.onAllNodesWithText("Green Line 2").fetchSemanticsNodes().isNotEmpty() &&
                    compose.onAllNodesWithText("Green Line 1").fetchSemanticsNodes().isEmpty()
            }
            // the menu stays closed after the pick
            compose.waitForIdle()
            assertTrue(compose.onAllNodesWithText("drop down menu title", substring = true).fetchSemanticsNodes().isEmpty())
            compose.onNode(hasSetTextAction()).performTextInput("Green Line 1")
            // nothing under AT: the hint names the German market, with the wishlist offer; a tap on it lists the German book
            waitForText("another market holder title one: Shop books search book available from another market holder market item germany")
            compose.onNodeWithText("Shop add to wishlist toolbar title").assertExists()
            compose.onNodeWithText("another market holder title one", substring = true).performClick()
            waitForText("Shop books search item books count subtitle: 2")
            // and a tap on the book opens its series
            compose.onAllNodes(hasText("Green Line 1") and !hasSetTextAction()).onFirst().performClick()
            waitForText("Buy book: 4,99")
        }
    }

    /** The CameraView's frame processors (package-private in the camera library), which the camera's frames go to. */
    @Suppress("UNCHECKED_CAST")
    private fun frameProcessors(root: View): List<FrameProcessor> {
        fun find(v: View): CameraView? = v as? CameraView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return CameraView::class.java.getDeclaredField("mFrameProcessors").apply { isAccessible = true }.get(find(root)) as List<FrameProcessor>
    }

    @Test
    fun isbnScannerReadsABooksIsbnAndShowsTheBook() {
        storeAnna()
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // as at process start, ML Kit's init provider gives the barcode scanner its context (once a process: a rerun finds it set)
        runCatching { Robolectric.setupContentProvider(MlKitInitProvider::class.java, "${app.packageName}.mlkitinitprovider") }
        ActivityScenario.launch(RootNodeActivity::class.java).use { scenario ->
            waitForText("Learn center banner welcome title")
            openShopFromMore()
            // the scan icon at the end of the search field
            val field = compose.onNode(hasSetTextAction()).fetchSemanticsNode().boundsInRoot
            val icons = compose.onAllNodes(hasClickAction() and !hasSetTextAction())
            icons[icons.fetchSemanticsNodes().indexOfFirst { it.boundsInRoot.left >= field.right && it.boundsInRoot.top < field.bottom }]
                .performClick()
            waitForText("Shop barcode scanner")
            compose.onNodeWithText("Cancel").assertExists()

            // the camera (a device this host lacks) sees the ISBN of "Units 4-6" and hands one frame
            // to the camera view's processors, from where it goes to the barcode analyzer
            compose.waitForIdle()
            lateinit var processors: List<FrameProcessor>
            scenario.onActivity { processors = frameProcessors(it.window.decorView) }
            StandInBarcodeScanner.codeInView = "9783120000028"
            try {
                val frames = ByteBufferFrameManager(1, null).apply { setUp(ImageFormat.NV21, Size(64, 48), Angles()) }
                val frame = requireNotNull(frames.getFrame(ByteArray(64 * 48 * 3 / 2), System.currentTimeMillis()))
                processors.forEach { it.process(frame) }
            } finally {
                StandInBarcodeScanner.codeInView = null
            }
            // the book search finds the book of that ISBN and its details show
            waitForText("978-3-12-000002-8")
            compose.onNodeWithText("Units 4-6", substring = true).assertExists()
        }
    }
}
