package de.obviza.sync2.ui.market

import android.app.Application
import android.content.res.Configuration
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.startup.InitializationProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.android.billingclient.standin.StandInPlayBilling
import de.obviza.freeversion.beta.R
import de.obviza.sync2.db.shop.ShopDaoFactory
import de.obviza.sync2.preferences.Preferences
import de.obviza.sync2.service.Sync2LoginService
import de.obviza.sync2.ui.home.HomeActivity_
import de.obviza.sync2.ui.login.LoginActivity_
import de.obviza.sync2.ui.shop.billing.ShopService2_
import de.obviza.test.AppTest
import de.obviza.ui.activity.RootNodeActivity
import de.obviza.util.SharedPreferencesUtils
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** From the Compose app's More, the older app (after its login) opens its market, which the server's offers and the store's prices fill; buying ends unpaid; a chosen filter keeps narrowing the list through a rotation. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class OldAppMarketTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun waitForText(text: String) =
        compose.waitUntil(30_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /** The shown view with text (a price's blank may be a no-break space). */
    private fun findText(v: View, text: String): View? =
        if (v is TextView && v.isShown && v.text.toString().replace('\u00a0', ' ') == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findText(g.getChildAt(it), text) } }

    private fun clickable(v: View): View = if (v.hasOnClickListeners()) v else clickable(v.parent as View)

    @Test
    fun olderAppsMarketListsItsOffersWithPrices() {
        storeAnna()
        val context = ApplicationProvider.getApplicationContext<Application>()
        val app = shadowOf(context)
        ActivityScenario.launch(RootNodeActivity::class.java).use {
            waitForText("Learn center banner welcome title")
            waitForText("Navigation bar item more")
            compose.onNodeWithText("Navigation bar item more").performClick()
            waitForText("More options item go to old app")
            compose.onNodeWithText("More options item go to old app").performScrollTo().performClick()
            waitForText("Skip")
            compose.onNodeWithText("Skip").performClick()
            compose.waitUntil(30_000) { app.peekNextStartedActivity() != null }
        }
        val login = Robolectric.buildActivity(LoginActivity_::class.java, app.nextStartedActivity).setup().get()
        login.findViewById<EditText>(R.id.editTextEmail).setText("anna.beispiel@example.org")
        login.findViewById<EditText>(R.id.editTextPw).setText("anna-pass-1")
        login.findViewById<TextView>(R.id.btn_login).performClick()
        Robolectric.buildIntentService(Sync2LoginService::class.java, app.nextStartedService).create().handleIntent()
        shadowOf(Looper.getMainLooper()).idle()
        // Robolectric creates manifest providers only on demand: androidx.startup brings up WorkManager, as at process start
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${context.packageName}.androidx-startup")
        val home = Robolectric.buildActivity(HomeActivity_::class.java, app.nextStartedActivity).setup().get()

        // home starts the shop's init (Robolectric runs no service by itself): the first fills the shop
        // from the app's bundled list, the next (the older app's next start) from the server's offers,
        // priced by the store
        val init = generateSequence { app.nextStartedService }.first { it.action == ShopService2_.ACTION_INIT }
        Robolectric.buildIntentService(ShopService2_::class.java, init).create().handleIntent()
        awaitOnLooper({ "no preloaded shop" }) { !SharedPreferencesUtils.getBoolean(context, "PRELOAD_SHOP", true) }
        Robolectric.buildIntentService(ShopService2_::class.java, init).create().handleIntent()
        awaitOnLooper({ "no offers from the server" }) { Preferences.PURCHASABLE_SUBJECT_LIST_MODIFICATION_DATE.getValue(context) != 0L }

        // the side menu's market lists the featured books; a book's details list its offers with prices
        home.supportFragmentManager.findFragmentById(R.id.side_menu)!!.requireView().findViewById<TextView>(R.id.market_menu_item).performClick()
        val marketController = Robolectric.buildActivity(MarketActivity::class.java, app.nextStartedActivity).setup()
        val market = marketController.get()
        awaitOnLooper({ "no book in the market" }) { findText(market.window.decorView, "Green Line 1") != null }
        findText(market.window.decorView, "Green Line 2")!!
        clickable(findText(market.window.decorView, "Green Line 1")!!).performClick()
        awaitOnLooper({ "no offers of the book" }) { findText(market.window.decorView, "Units 4-6") != null }
        findText(market.window.decorView, "Units 1-3")!!
        findText(market.window.decorView, "Min price: 4,99 €")!!
        findText(market.window.decorView, "4,99 €")!!.performClick()

        // buying the book in the basket opens the store's sheet, which the user cancels: nothing is paid
        val basket = Robolectric.buildActivity(BasketActivity::class.java, app.nextStartedActivity).setup().get()
        awaitOnLooper({ "no basket" }) { findText(basket.window.decorView, "Units 1-3") != null }
        val sheets = StandInPlayBilling.launchedPurchaseFlows.size
        basket.findViewById<View>(R.id.buyNowButton).performClick()
        awaitOnLooper({ "no purchase sheet" }) { StandInPlayBilling.launchedPurchaseFlows.size > sheets }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("de.obviza.book.101"), StandInPlayBilling.launchedPurchaseFlows.last())
        assertTrue(backend.state.records.none { it["kind"]?.jsonPrimitive?.content == "androidPurchase" })
        assertFalse(ShopDaoFactory.getPurchasableSubjectDao().queryForId("de.obviza.book.101").isPurchased)

        // back in the market, a school type chosen in the filter narrows the list, and keeps it through a rotation
        market.onBackPressedDispatcher.onBackPressed()
        market.findViewById<View>(R.id.location_filter).performClick()
        awaitOnLooper({ "no school types" }) { findText(market.window.decorView, "Realschule") != null }
        clickable(findText(market.window.decorView, "Realschule")!!).performClick()
        awaitOnLooper({ "not narrowed to the school type" }) { findText(market.window.decorView, "Green Line 2") != null && findText(market.window.decorView, "Green Line 1") == null }
        val rotated = marketController.configurationChange(Configuration(market.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE }).visible().get()
        awaitOnLooper({ "the rotated market lost the school type" }) { findText(rotated.window.decorView, "Green Line 2") != null }
        assertNull(findText(rotated.window.decorView, "Green Line 1"))
    }
}
