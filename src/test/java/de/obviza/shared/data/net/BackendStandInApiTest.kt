package de.obviza.shared.data.net

import android.os.Build
import de.obviza.shared.core.di.extension.loadModule
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.data.data_manager.family.FamilySettingsRemoteDataManager
import de.obviza.shared.data.data_manager.shop.ShopRemoteDataManager
import de.obviza.shared.data.mapper.settings.family.FamilyMemberSubjectModelMapper
import de.obviza.shared.data.net.user.factory.AddFamilyMemberRequestFactory
import de.obviza.shared.di.module.feature.active_user.ActiveUserModule
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.model.settings.family_settings.FamilyMemberSubjectStatus
import de.obviza.shared.domain.repository.UserRepository
import de.obviza.shared.domain.util.deeplink.DynamicLinksCompat
import de.obviza.test.AppTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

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

    @Test
    fun familyInviteSubjectsAndDeferredLinks() = runBlocking {
        val di = _DiInjectorCore.shared
        di.retrieve<UserRepository>().login("anna.beispiel@example.org", "anna-pass-1", null, false).getOrThrow()
        DiModuleLoader.shared.loadModule { ActiveUserModule("100001") }
        val family = di.retrieve<FamilySettingsRemoteDataManager>()
        // a child without e-mail: his login link, which opens the app's auto-login
        val invite = family.addFamilyMember(AddFamilyMemberRequestFactory().generateCreateFamilyMemberRequest(null, "Mia", "Beispiel", "mia-pass-1"))
        val login = di.retrieve<DynamicLinksCompat>().handleUniversalLink(invite.loginLink!!).longLink!!
        assertTrue(login, login.contains("pw=mia-pass-1"))
        // Ben's subject shows his two due cards
        val subject = family.getFamilyMemberSubjects("100002").subjects!!.single().values.single()
        val status = FamilyMemberSubjectModelMapper(di.retrieve<DateTimeManager>()).toModel(subject, null).status
        assertEquals(2, (status as FamilyMemberSubjectStatus.PracticeToday).dueCards)

        // a deferred link: the app's own link comes back to the app, a web page to the browser
        val links = di.retrieve<DynamicLinksCompat>()
        for ((token, app) in listOf("gl1shop" to true, "blog1" to false)) {
            val browser = URL("${backend.baseUrl}/l/$token?osName=Android&osVersion=${Build.VERSION.RELEASE}&deviceType=phone&deviceModel=${URLEncoder.encode(Build.MODEL, "UTF-8")}")
                .openConnection() as HttpURLConnection
            browser.instanceFollowRedirects = false
            assertEquals(302, browser.responseCode)
            val found = links.retrieveLongLinkByFingerprintIfExists()
            assertEquals(token, app, found.longLink != null && found.browserLink == null)
            assertEquals(token, !app, found.longLink == null && found.browserLink != null)
        }
    }
}
