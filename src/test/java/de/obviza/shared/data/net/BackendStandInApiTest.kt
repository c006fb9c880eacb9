/*
 * Runs the app's newer remote data managers and the older app's client against a local backend
 * whose state the tests also read and change directly through backend.state. The first test works
 * through the DI graph in coroutines: shop search, then a parent's login and user module, a family
 * invite and a child's subject status, and finally deferred links that a raw HTTP request stands
 * in for as a browser. The second test uses the older client's blocking calls and its Retrofit
 * callbacks, which answer turns into plain return values. Later steps use users, sessions and
 * content that earlier steps created.
 */
package de.obviza.shared.data.net

import android.app.Application
import android.os.Build
import com.google.gson.GsonBuilder
import androidx.test.core.app.ApplicationProvider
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
import de.obviza.sync2.db.content.ContentDAOFactory
import de.obviza.sync2.db.content.DataProvider_
import de.obviza.sync2.db.journal.entity.ContentInfoEntity
import de.obviza.sync2.dto.BatchRequest
import de.obviza.sync2.dto.CardLearningProgress
import de.obviza.sync2.dto.CardListFilter
import de.obviza.sync2.dto.UserGoals
import de.obviza.sync2.dto.avatars.AvatarResponse
import de.obviza.sync2.manager.UserManager
import de.obviza.sync2.processor.ContentInfoProcessor
import de.obviza.sync2.request.DateTypeAdapter
import de.obviza.sync2.request.RestClientHelper
import de.obviza.sync2.service.EntireSubjectReader
import de.obviza.sync2.ui.login.RegistrationIntentService
import de.obviza.sync2.ui.login.model.ChangeLoginData
import de.obviza.sync2.ui.login.model.ReprofileUserData
import de.obviza.sync2.util.deeplinks.app_link.LinkBody
import de.obviza.sync2.util.deeplinks.app_link.NewLinkRequest
import de.obviza.sync2.util.deeplinks.app_link.NewLinkResponse
import de.obviza.test.AppTest
import de.obviza.util.HTTPUtils
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import java.io.File
import java.util.Date
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * The app's own API clients, and the older app's, against the backend stand-in, for the routes
 * whose screens other jobs drive.
 */
@RunWith(RobolectricTestRunner::class)
class BackendStandInApiTest : AppTest() {

    @Test
    fun shopsFamilyInviteSubjectsAndDeferredLinks() = runBlocking {
        // The shared injector resolves each dependency by its type; everything retrieved after the
        // user module is loaded comes from that module's graph.
        val di = _DiInjectorCore.shared
        val shop = di.retrieve<ShopRemoteDataManager>()
        // Market code plus four null filters; the expected list also fixes the order in which the
        // books come back.
        assertEquals(listOf("Green Line 1", "Green Line 2", "À plus! 1"), shop.getSearchBooksList("DE", null, null, null, null).data.map { it.name })
        assertEquals(listOf("Green Line 2"), shop.getSearchBooksList("AT", "green", null, null, null).data.map { it.name })
        // no match in a market: an empty result, not an error
        assertEquals(0, shop.getSearchBooksList("AT", "Green Line 1", null, null, null).data.size)

        // getOrThrow turns a failed login Result into an exception, so the test stops here instead
        // of failing later with no user.
        di.retrieve<UserRepository>().login("anna.beispiel@example.org", "anna-pass-1", null, false).getOrThrow()
        // 100001 is Anna's id; the module is loaded only after a successful login, so the family
        // manager below acts for her.
        DiModuleLoader.shared.loadModule { ActiveUserModule("100001") }
        val family = di.retrieve<FamilySettingsRemoteDataManager>()
        // a child without e-mail: his login link, which opens the app's auto-login
        val invite = family.addFamilyMember(AddFamilyMemberRequestFactory().generateCreateFamilyMemberRequest(null, "Mia", "Beispiel", "mia-pass-1"))
        // The invite's short login link is resolved to its long form; both !! make a missing link
        // fail the test.
        val login = di.retrieve<DynamicLinksCompat>().handleUniversalLink(invite.loginLink!!).longLink!!
        // The link is passed as the message, so a failure shows the whole URL.
        assertTrue(login, login.contains("pw=mia-pass-1"))
        // Ben's subject shows his two due cards
        val subject = family.getFamilyMemberSubjects("100002").subjects!!.single().values.single()
        // The mapper derives the status from the subject and the current time from
        // DateTimeManager.
        val status = FamilyMemberSubjectModelMapper(di.retrieve<DateTimeManager>()).toModel(subject, null).status
        // The cast fails if the status is any other kind than PracticeToday.
        assertEquals(2, (status as FamilyMemberSubjectStatus.PracticeToday).dueCards)

        // a deferred link: the app's own link comes back to the app, a web page to the browser
        val links = di.retrieve<DynamicLinksCompat>()
        // Each pair is a link token and whether that link should come back to the app (true) or go
        // to the browser (false).
        for ((token, app) in listOf("gl1shop" to true, "blog1" to false)) {
            // The query carries the same OS, version, device type and model that the app reports,
            // so the backend can match the click to this device; the model is URL-encoded because
            // it can contain spaces.
            val browser = URL("${backend.baseUrl}/l/$token?osName=Android&osVersion=${Build.VERSION.RELEASE}&deviceType=phone&deviceModel=${URLEncoder.encode(Build.MODEL, "UTF-8")}")
                .openConnection() as HttpURLConnection
            // Without this the connection would follow the redirect and report the target page's
            // code instead of 302.
            browser.instanceFollowRedirects = false
            assertEquals(302, browser.responseCode)
            // The app now asks for a link matching its own device data, after the click has been
            // recorded.
            val found = links.retrieveLongLinkByFingerprintIfExists()
            // Exactly one of the two links is set; the token as message names the case that
            // failed.
            assertEquals(token, app, found.longLink != null && found.browserLink == null)
            assertEquals(token, !app, found.longLink == null && found.browserLink != null)
        }
    }

    /** A Retrofit callback call of the older client, answered on the main looper. */
    private fun <T> answer(call: (Callback<T>) -> Unit): T {
        // Set by whichever callback fires first; null means no answer yet.
        var result: Result<T>? = null
        call(object : Callback<T> {
            override fun success(t: T, response: Response) { result = Result.success(t) }
            override fun failure(error: RetrofitError) { result = Result.failure(error) }
        })
        // Blocks until a callback has run on the looper and filled result.
        awaitOnLooper { result != null }
        // A RetrofitError from failure is rethrown here.
        return result!!.getOrThrow()
    }

    @Test
    fun olderAppSignUpLoginSyncAndAccountRoutes() {
        // The Robolectric application, which the older client needs for its login and cache
        // directory.
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The older client returns the raw response text; the three empty strings leave the
        // optional fields blank.
        assertTrue(HTTPUtils.registration("nina.neu@example.org", "nina-pass-1", "Nina", "Neu", "", "", "").contains("\"success\""))
        // The same e-mail a second time comes back with the registration service's exists error.
        assertTrue(HTTPUtils.registration("nina.neu@example.org", "nina-pass-1", "Nina", "Neu", "", "", "").contains(RegistrationIntentService.EXIST_ERROR))

        // the new user confirms and changes his e-mail (the app's content provider comes up with the process)
        Robolectric.setupContentProvider(DataProvider_::class.java, "de.obviza.content")
        // A code of 0 is the successful login.
        assertEquals(0, UserManager.getInstance().login(app, "nina.neu@example.org", "nina-pass-1").code)
        val rest = RestClientHelper.getRestClientInstance()
        // The assertion further down reads the e-mail of this same record after reProfileUser, so
        // it relies on userByEmail giving the backend's live record rather than a copy.
        val nina = backend.state.userByEmail("nina.neu@example.org")!!
        // Only success matters here; the response is discarded, and a failure throws.
        answer<de.obviza.sync2.request.Response> { rest.resendPassword(ChangeLoginData(nina.email, "nina-pass-1"), it) }
        answer<de.obviza.sync2.request.Response> { rest.reProfileUser(ReprofileUserData(nina.id, "Nina", "Neu", "nina@example.org"), it) }
        assertEquals("nina@example.org", nina.email)

        // the first sync after Ben's login, as SyncService's initial download makes it
        assertEquals(0, UserManager.getInstance().login(app, "ben.beispiel@example.org", "ben-pass-1").code)
        // In library mode the count covers all five of Ben's cards.
        assertEquals(5, rest.getCardCount(CardListFilter().apply { filterMode = CardListFilter.FilterMode.LIBRARY }).cardCount)
        // single() fails unless Ben has exactly one subject.
        val subject = rest.retrieveSubjectList(CardListFilter()).ids.single()
        val name = rest.getSubjectContent(subject.ownerId, subject.id).name
        val file = File(app.cacheDir, subject.id)
        // The subject's body is streamed into a cache file named after the subject id; use closes
        // both streams.
        rest.getEntireSubject(subject.id).body.`in`().use { input -> file.outputStream().use { input.copyTo(it) } }
        // The reader writes the downloaded file into the local content database, which the DAO
        // checks below read back.
        EntireSubjectReader(file.path).apply {
            process(file.path, subject.id, subject.ownerId, name, ContentInfoProcessor.ProgressInfo(ContentInfoEntity.Type.GET, null, 0, 5))
            close()
        }
        assertEquals("Englisch Klasse 7", ContentDAOFactory.getSubjectDAO().getById("s-en-1").name)
        assertEquals("house", ContentDAOFactory.getCardDAO().getByCardAndOwnerId("s-en-1-c4", "100002").answer)
        // The premium expiry lies in the future, as a millisecond timestamp.
        assertTrue(rest.premiumExpiration.expirationDate > System.currentTimeMillis())

        // its batch: a download and an upload, written as its Gson writes them, under the ids the app derived from the cards' texts
        val (c1, c3) = listOf("s-en-1-c1", "s-en-1-c3").map { ContentDAOFactory.getCardDAO().getByCardAndOwnerId(it, "100002").questionAnswerIdNormal }
        val progress = CardLearningProgress().apply { phase = 3; dueDate = Date(); modifiedTime = Date(); practicedDate = Date() }
        // The progress is serialised with the same date adapter the app registers, so the backend
        // parses the dates as it would from the app.
        val body = GsonBuilder().registerTypeAdapter(Date::class.java, DateTypeAdapter()).create().toJson(progress)
        val batch = BatchRequest().apply {
            addRequest(BatchRequest.Request(BatchRequest.Method.GET, RestClientHelper.getServerUrl() + "/cards/$c1"), null)
            addRequest(BatchRequest.Request(BatchRequest.Method.POST, RestClientHelper.getServerUrl() + "/cardsProgress/$c3", body), null)
        }
        // Every sub-response must report HTTP 200, the GET and the POST alike.
        assertTrue(rest.makeBatchRequest(batch).responses.all { it.contains("\"httpCode\":200") })
        val stored = backend.state.getObject("CardLearningProgress2", "100002", c3)!!.data!!
        // Phase 3 from the POST body is stored and read back as the JSON primitive "3".
        assertEquals("3", stored["phase"]!!.jsonPrimitive.content)

        // goals, avatars and a share link
        assertEquals(false, answer<UserGoals> { rest.getUserAchievements(it) }.goals["firstPracticeFinished"])
        assertEquals(setOf("a-avatar-fox", "a-avatar-owl"), answer<AvatarResponse> { rest.getUserAvatars(it) }.avatarGroups.keys)
        // The backend stores the long link under the returned token, which the next line looks up.
        val link = answer<NewLinkResponse> { rest.getNewShortLink(NewLinkRequest(LinkBody("https://www.vocab-app.example/deeplink/?destination=shop", null, null)), it) }
        assertEquals("https://www.vocab-app.example/deeplink/?destination=shop", backend.state.shortLinks[link.token])
    }
}
