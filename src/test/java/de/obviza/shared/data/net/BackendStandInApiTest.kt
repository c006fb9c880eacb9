package de.obviza.shared.data.net

import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.data.data_manager.shop.ShopRemoteDataManager
import de.obviza.test.AppTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's own API clients against the backend stand-in, for the routes whose screens other jobs drive. */
@RunWith(RobolectricTestRunner::class)
class BackendStandInApiTest : AppTest() {

    @Test
    fun shopsByCountryCode() = runBlocking {
        val shop = _DiInjectorCore.shared.retrieve<ShopRemoteDataManager>()
        assertEquals(listOf("Green Line 1", "Green Line 2", "À plus! 1"), shop.getSearchBooksList("DE", null, null, null, null).data.map { it.name })
        assertEquals(listOf("Green Line 2"), shop.getSearchBooksList("AT", "green", null, null, null).data.map { it.name })
        // no match in a market: an empty result, not an error
        assertEquals(0, shop.getSearchBooksList("AT", "Green Line 1", null, null, null).data.size)
    }
}
