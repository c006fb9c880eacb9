package de.obviza.sync2

import android.app.Activity
import android.app.Application
import android.app.IntentService
import android.content.DialogInterface
import android.content.pm.ApplicationInfo
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.Spinner
import android.widget.Switch
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.material.tabs.TabLayout
import de.obviza.freeversion.beta.R
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.sync2.db.content.DataProvider_
import de.obviza.sync2.db.journal.JournalDAOFactory
import de.obviza.sync2.manager.UserManager
import de.obviza.sync2.preferences.Preferences
import de.obviza.sync2.service.Sync2LoginService
import de.obviza.sync2.service.SyncService
import de.obviza.sync2.ui.help.AboutActivity_
import de.obviza.sync2.ui.help.DataProcessingActivity
import de.obviza.sync2.ui.help.DataProtectionActivity
import de.obviza.sync2.ui.help.PermissionActivity
import de.obviza.sync2.ui.help.SupportActivity_
import de.obviza.sync2.ui.help.WebViewActivity_
import de.obviza.sync2.ui.help.YouDataProtectionActivity
import de.obviza.sync2.ui.achievements.UserAchievementActivity
import de.obviza.sync2.ui.advanced_mode.AdvancedPropositionActivity
import de.obviza.sync2.ui.premium.PurchasePremiumAct
import de.obviza.sync2.ui.shop.billing.ShopService2_
import de.obviza.sync2.db.shop.ShopDaoFactory
import de.obviza.sync2.ui.dev.KmpMigrationActivity
import de.obviza.sync2.ui.home.HomeActivity_
import de.obviza.sync2.ui.preferences.new_pref.AppearanceActivity
import de.obviza.sync2.ui.preferences.new_pref.LangActivity
import de.obviza.sync2.ui.preferences.new_pref.PracticeSettingsActivity
import de.obviza.sync2.ui.preferences.new_pref.PreferencesMainActivity
import de.obviza.sync2.util.MediaUtils
import de.obviza.util.SharedPreferencesUtils
import de.obviza.sync2.ui.play.GameTypeActivity
import de.obviza.sync2.ui.login.LoginActivity_
import de.obviza.sync2.db.content.ContentDAOFactory
import de.obviza.sync2.ui.card_edit.CardEditActivity
import de.obviza.sync2.ui.card_edit.CardEditActivity_
import de.obviza.sync2.ui.card_edit.SelectSubjectActivity
import de.obviza.sync2.ui.card_edit.select_subject.SelectSubjectFragment
import de.obviza.sync2.ui.card_edit.select_unit.SelectUnitFragment
import de.obviza.sync2.ui.dictionary.DictionaryActivity
import de.obviza.sync2.ui.dictionary.fragments.PonsApiFragment
import de.obviza.sync2.ui.dictionary.fragments.SearchFragment
import de.obviza.sync2.ui.leaderboard.SearchSchoolActivity
import de.obviza.sync2.ui.activation.ActivationActivity_
import de.obviza.sync2.ui.activation.CardListActivity_
import de.obviza.sync2.ui.activation.SummaryActivity_
import de.obviza.sync2.ui.activation.UnitListActivity_
import de.obviza.sync2.ui.librarymanagement.BookCreateDialogFragment
import de.obviza.sync2.ui.base.BaseSync2Activity
import de.obviza.sync2.ui.base.DeepLinkHandleActivity
import de.obviza.sync2.ui.practice.tasks.AcceptTestActivity
import de.obviza.sync2.ui.practice.tasks.TestOverviewActivity
import de.obviza.sync2.ui.profile.email.ConfirmEmailActivity
import de.obviza.sync2.ui.profile.email.EditEmailActivity
import de.obviza.sync2.ui.yoursubjects.YourSubjectActivity_
import de.obviza.sync2.ui.librarymanagement.BookManagementIntentService_
import de.obviza.sync2.ui.librarymanagement.BookManagerActivity_
import de.obviza.sync2.ui.librarymanagement.ChangeUnitDialogFragment
import de.obviza.sync2.db.content.entity.CardEntity
import de.obviza.sync2.db.content.entity.UnitEntity
import de.obviza.sync2.dto.avatars.AvatarGroupDto
import de.obviza.sync2.dto.avatars.RuleResultDto
import de.obviza.sync2.ui.librarymanagement.CardManagerActivity_
import de.obviza.sync2.ui.librarymanagement.EditCardsDialog
import de.obviza.sync2.ui.widgets.ProgressDialogFragment
import de.obviza.sync2.ui.widgets.richtexteditor.Sync2RichTextEditor
import de.obviza.standin.backend.BackendState
import de.obviza.test.AppTest
import de.obviza.ui.activity.RootNodeActivity
import java.io.File
import java.time.Duration
import java.util.concurrent.ThreadPoolExecutor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl

/** The older app from the app's start ("Back to old app" → login as Ben → home): its data files, assets, layouts and menus. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class OlderAppTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app get() = shadowOf(ApplicationProvider.getApplicationContext<Application>())

    /** The next test finds Ben's objects on the stand-in as its data file has them (a delete, the older app's settings). */
    @After
    fun restoreBensObjects() =
        BackendState.load().objects.values.filter { it.ownerId == "100002" }.forEach { backend.state.putObject(it.type, it.id, it.ownerId, it.data) }

    /** The next activity the app started (system dialogs such as the notification permission request aside). */
    private fun started(activity: Class<*>): Intent =
        generateSequence { app.nextStartedActivity }.first { it.component != null }.also { assertEquals(activity.name, it.component?.className) }

    /** Opens the activity the app started last, as the system would. */
    private fun <T : Activity> open(activity: Class<T>): T = Robolectric.buildActivity(activity, started(activity)).setup().get()

    private val startedServices = mutableListOf<Intent>()

    /** Runs the intent service of that class once the app has started it (Robolectric runs none by itself). */
    private fun <T : IntentService> run(service: Class<T>) {
        awaitOnLooper({ "${service.simpleName} not started" }) {
            generateSequence { app.nextStartedService }.forEach { startedServices += it }
            startedServices.any { it.component?.className == service.name }
        }
        val intent = startedServices.first { it.component?.className == service.name }.also { startedServices.remove(it) }
        Robolectric.buildIntentService(service, intent).create().handleIntent()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The older app's sync task (a static of SyncService) that [run] started has ended. */
    private fun syncTaskEnded() = olderSyncTask("mNormalSyncTask").let { it == null || it.status == AsyncTask.Status.FINISHED }

    /**
     * From the start: a stored account that is not current leads to the list with "Back to old app" (or, given [inNewApp],
     * to what the user does in the new app up to its way to the old app); Ben (or the user given) logs in.
     */
    private fun homeAsBen(
        email: String = "ben.beispiel@example.org", password: String = "ben-pass-1", inNewApp: ((ActivityScenario<RootNodeActivity>) -> Unit)? = null,
    ): HomeActivity_ {
        // Ben has finished a first practice (in the new app), which the older app reads from his goals.
        backend.state.achievementEvent("100002", "FINISHED_FIRST_PRACTICE")
        storeAnna(current = false)
        // Robolectric creates manifest providers only on demand; a phone creates them at process start, before a login
        // re-points the content provider at the user's database (else the login reaches an earlier test's provider).
        Robolectric.setupContentProvider(InitializationProvider::class.java, "de.obviza.freeversion.beta.androidx-startup")
        Robolectric.setupContentProvider(DataProvider_::class.java, "de.obviza.content")
        ActivityScenario.launch(RootNodeActivity::class.java).use {
            compose.waitUntil(60_000) { compose.onAllNodesWithText("Back to old app").fetchSemanticsNodes().isNotEmpty() }
            if (inNewApp == null) compose.onNodeWithText("Back to old app").performClick() else inNewApp(it)
            compose.waitUntil(60_000) { app.peekNextStartedActivity() != null }
        }
        val login = open(LoginActivity_::class.java)
        login.findViewById<EditText>(R.id.editTextEmail).setText(email)
        login.findViewById<EditText>(R.id.editTextPw).setText(password)
        login.findViewById<TextView>(R.id.btn_login).performClick()
        run(Sync2LoginService::class.java)
        return open(HomeActivity_::class.java)
    }

    /** Waits until the login's sync has brought Ben's subject "Englisch" with its cards to the home list: its row. */
    private fun awaitSubjectOnHome(home: HomeActivity_): View {
        val list = home.supportFragmentManager.findFragmentById(R.id.your_subjects_fragment)!!.requireView().findViewById<RecyclerView>(R.id.list)
        fun row() = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.title)?.text?.contains("Englisch") == true }
        awaitOnLooper({ "no subject row with cards: " + list.texts() }) { row()?.findViewById<View>(R.id.default_action_name)?.tag?.toString() == "LEARN" }
        return row()!!
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The words this view and those inside it show. */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    @Test
    fun homeListsSubjectsItsCupOpensAchievementsAndRowsSayWhatTheyAre() {
        val home = homeAsBen()
        run(SyncService::class.java)
        val menu = home.supportFragmentManager.findFragmentById(R.id.side_menu)!!.requireView()
        // Each row the user can see says what it does; the rows behind a condition stay hidden for Ben.
        for (id in listOf(R.id.home_menu_item, R.id.share_app_button, R.id.preferences_menu_item, R.id.about_menu_item, R.id.leaderboard)) {
            assertTrue(menu.text(id).isNotBlank())
        }
        for (id in listOf(R.id.sync_menu_dev_act, R.id.advanced_mode_menu_item, R.id.menu_migrate_to_kmm_app)) {
            assertEquals(View.GONE, menu.findViewById<View>(id).visibility)
        }
        assertFalse(menu.findViewById<View>(R.id.advanced_mode_menu_text).isShown)
        // The home list shows Ben's subject.
        awaitSubjectOnHome(home)
        // Games stay refused while Ben's goals lack 50 practised cards.
        menu.findViewById<View>(R.id.game_menu_item).performClick()
        idle()
        assertTrue(generateSequence { app.nextStartedActivity }.none { it.component?.className == GameTypeActivity::class.java.name })
        // Once his goals tell of his first practice, the cup opens his achievements.
        awaitOnLooper({ "first practice not read" }) { !SharedPreferencesUtils.getBoolean(home, "firstPracticeben.beispiel@example.org", true) }
        home.findViewById<View>(R.id.achievementsView).performClick()
        open(UserAchievementActivity::class.java)
        // The preferences, their appearance (theme) and language rows say what they are.
        menu.findViewById<View>(R.id.preferences_menu_item).performClick()
        val preferences = open(PreferencesMainActivity::class.java)
        for (id in listOf(R.id.appearanceSettings, R.id.generalSettings, R.id.langSettings, R.id.logOutButton, R.id.myAccountSettings, R.id.practiceSettings)) {
            assertTrue(preferences.window.decorView.text(id).isNotBlank())
        }
        preferences.findViewById<View>(R.id.appearanceSettings).performClick()
        val appearance = open(AppearanceActivity::class.java).window.decorView
        for (id in listOf(R.id.themeGrumpyGrey, R.id.themeDarkMode, R.id.themeOrange, R.id.themePink, R.id.themeBlue)) assertTrue(appearance.text(id).isNotBlank())
        preferences.findViewById<View>(R.id.langSettings).performClick()
        val language = open(LangActivity::class.java).window.decorView
        for (id in listOf(R.id.englishLang, R.id.germanLang, R.id.spanishLang)) assertTrue(language.text(id).isNotBlank())
    }

    @Test
    fun advancedAndMoveToNewAppRowsShowWithTheirRolesAndOpenTheirScreens() {
        // Felix has the advanced and the move-to-new-app roles.
        val home = homeAsBen("felix.weiter@example.org", "felix-pass-1")
        val menu = home.supportFragmentManager.findFragmentById(R.id.side_menu)!!.requireView()
        for (id in listOf(R.id.advanced_mode_menu_item, R.id.menu_migrate_to_kmm_app)) {
            assertEquals(View.VISIBLE, menu.findViewById<View>(id).visibility)
            assertTrue(menu.findViewById<View>(id).texts().single().isNotBlank())
        }
        // Home started the shop's init, which fills the shop from the app's bundled list.
        run(ShopService2_::class.java)
        awaitOnLooper({ "no shop" }) { ShopDaoFactory.getPurchasableSubjectDao().countOf() > 0 }
        // The advanced-mode screen lists the shop's subjects; its button says what it does, and without a choice says so.
        menu.findViewById<View>(R.id.advanced_mode_menu_text).performClick()
        val advanced = open(AdvancedPropositionActivity::class.java)
        val subjects = advanced.findViewById<RecyclerView>(R.id.subjectList)
        awaitOnLooper({ "no subjects: " + subjects.texts() }) { subjects.texts().containsAll(listOf("Units 1-3", "Gesamtband")) }
        assertEquals("Save and start", advanced.window.decorView.text(R.id.saveAndStartButton))
        advanced.findViewById<View>(R.id.saveAndStartButton).performClick()
        assertEquals(advanced.getString(R.string.msg_subject_is_not_selected), ShadowToast.getTextOfLatestToast())
        // With a subject chosen, Felix (not premium) is offered premium, whose action opens the purchase screen.
        subjects.getChildAt(0).performClick()
        advanced.findViewById<View>(R.id.saveAndStartButton).performClick()
        idle()
        advanced.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        started(PurchasePremiumAct::class.java)
        // The move to the new app opens the migration screen, which offers to proceed.
        menu.findViewById<View>(R.id.menu_migrate_to_kmm_app).performClick()
        ActivityScenario.launch<KmpMigrationActivity>(started(KmpMigrationActivity::class.java)).use {
            compose.waitUntil(30_000) { compose.onAllNodesWithText(home.getString(R.string.kmp_migration_preparation_btn_proceed)).fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test
    fun aboutOpensItsPages() {
        val home = homeAsBen()
        val menu = home.supportFragmentManager.findFragmentById(R.id.side_menu)!!.requireView()
        menu.findViewById<View>(R.id.about_menu_item).performClick()
        val about = open(AboutActivity_::class.java)
        val list = about.findViewById<ListView>(android.R.id.list)
        assertEquals(6, list.adapter.count)
        // The first four open their help pages, which ship as assets.
        for (i in 0..3) {
            list.performItemClick(list.getChildAt(i), i, i.toLong())
            val url = started(WebViewActivity_::class.java).getStringExtra(WebViewActivity_.URL_EXTRA)!!
            about.assets.open(url.removePrefix("file:///android_asset/")).use { assertTrue(it.read() > 0) }
        }
        list.performItemClick(list.getChildAt(4), 4, 4)
        started(SupportActivity_::class.java)
        // Data protection lists permissions, your data and data processing, each opening its screen.
        list.performItemClick(list.getChildAt(5), 5, 5)
        val protection = open(DataProtectionActivity::class.java)
        for ((row, screen) in listOf(R.id.permissionsText to PermissionActivity::class.java, R.id.aboutAccountText to YouDataProtectionActivity::class.java, R.id.dataProcessing to DataProcessingActivity::class.java)) {
            assertTrue(protection.findViewById<TextView>(row).text.isNotBlank())
            protection.findViewById<View>(row).performClick()
            started(screen)
        }
    }

    @Test
    fun newSubjectStoresLanguageCodesAndTheEditorSavesTheWordItLookedUp() {
        val home = homeAsBen()
        // a name of its own: the backend stand-in keeps the subjects of earlier runs in this class
        val name = "Tiere " + System.currentTimeMillis() % 100_000
        // Add cards → a new subject, German to English, from the create dialog's language lists.
        home.findViewById<View>(R.id.add_cards).performClick()
        val select = open(SelectSubjectActivity::class.java)
        idle()
        val subjects = select.supportFragmentManager.findFragmentByTag(SelectSubjectFragment.TAG)!!
        subjects.requireView().findViewById<View>(R.id.btn_add_subject).performClick()
        idle()
        val dialog = subjects.childFragmentManager.findFragmentByTag(BookCreateDialogFragment::class.java.name)!!.requireView()
        dialog.findViewById<EditText>(R.id.subjectNameEditText).setText(name)
        val question = dialog.findViewById<Spinner>(R.id.spnQuestion)
        val answer = dialog.findViewById<Spinner>(R.id.spnAnswerer)
        question.setSelection((0 until question.count).first { question.adapter.getItem(it).toString().startsWith("German") })
        answer.setSelection((0 until answer.count).first { answer.adapter.getItem(it).toString().startsWith("English") })
        dialog.findViewById<View>(R.id.saveButton).performClick()
        idle()
        val stored = ContentDAOFactory.getSubjectDAO().queryForEq("name", name).single()
        assertEquals("de" to "en", stored.primaryLang to stored.secondaryLang)
        // The new subject, its unit, the card editor: the question's dictionary search finds "Haus".
        val list = subjects.requireView().findViewById<RecyclerView>(R.id.list_subjects)
        awaitOnLooper({ "no row of the new subject" }) { (0 until list.childCount).any { list.getChildAt(it).findViewById<TextView>(R.id.tv_subject_name)?.text == name } }
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_subject_name)?.text == name }.performClick()
        idle()
        val units = select.supportFragmentManager.findFragmentByTag(SelectUnitFragment.TAG)!!.requireView().findViewById<RecyclerView>(R.id.list_units)
        awaitOnLooper({ "no unit row" }) { units.childCount > 0 }
        units.getChildAt(0).performClick()
        val editor = open(CardEditActivity_::class.java)
        val questionEditor = editor.findViewById<Sync2RichTextEditor>(R.id.question)
        questionEditor.editor.setText("Haus")
        questionEditor.searchDictionary.performClick()
        val dictionaryIntent = started(DictionaryActivity::class.java)
        assertEquals("de" to "en", dictionaryIntent.getStringExtra(DictionaryActivity.KEY_SUBJECT_PRIMARY) to dictionaryIntent.getStringExtra(DictionaryActivity.KEY_SUBJECT_SECONDARY))
        // Robolectric's player plays a source only when told its length.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val dictionary = Robolectric.buildActivity(DictionaryActivity::class.java, dictionaryIntent).setup().get()
        awaitOnLooper({ "no translation: " + dictionary.findViewById<View>(R.id.list_translations)?.texts() }) {
            dictionary.findViewById<ExpandableListView>(R.id.list_translations)?.texts().orEmpty().any { "house" in it }
        }
        // Saving the translation opens the editor with both words. A user's taps keep the phone in touch mode,
        // where the fields the editor opens with stay without focus; it settles, and its Next, then Save, stores the card.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        dictionary.findViewById<View>(R.id.btn_save_card).performClick()
        val opened = Robolectric.buildActivity(CardEditActivity_::class.java, started(CardEditActivity_::class.java)).create()
        var layouts = 0
        opened.get().window.decorView.viewTreeObserver.addOnGlobalLayoutListener { check(++layouts < 100) { "the editor never settles" } }
        val wordEditor = opened.start().postCreate(null).resume().visible().get()
        awaitOnLooper({ "no words in the editor" }) { !wordEditor.findViewById<Sync2RichTextEditor>(R.id.answer).editor.text.isNullOrBlank() }
        repeat(2) {
            wordEditor.findViewById<View>(R.id.next).performClick()
            idle()
        }
        awaitOnLooper({ "no card saved" }) { ContentDAOFactory.getCardDAO().queryForAll().any { it.subject?.id == stored.id && "Haus" in it.question + it.answer } }
    }

    @Test
    fun dictionaryBroughtBackByTheMenuKeepsItsSearchThroughARotation() {
        val home = homeAsBen()
        run(SyncService::class.java)
        awaitSubjectOnHome(home)
        val card = ContentDAOFactory.getCardDAO().queryForAll().first { it.subject?.id == "s-en-1" }
        // The card editor looks its question up: the dictionary opens on that word...
        val editor = Robolectric.buildActivity(CardEditActivity_::class.java, CardEditActivity.getIntentForCardIds(home, card.id)).setup().get()
        awaitOnLooper({ "editor not loaded" }) { !editor.findViewById<Sync2RichTextEditor>(R.id.question).editor.text.isNullOrBlank() }
        editor.findViewById<Sync2RichTextEditor>(R.id.question).searchDictionary.performClick()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val dictionary = Robolectric.buildActivity(DictionaryActivity::class.java, started(DictionaryActivity::class.java)).setup()
        // ...and the side menu's dictionary brings it to the front with an empty search.
        home.supportFragmentManager.findFragmentById(R.id.side_menu)!!.requireView().findViewById<View>(R.id.pons_menu_item).performClick()
        dictionary.newIntent(started(DictionaryActivity::class.java))
        idle()
        // A rotation recreates it, as a phone does, from the intent it holds last: the search stays.
        val state = Bundle()
        dictionary.pause().stop().saveInstanceState(state).destroy()
        val rotated = Robolectric.buildActivity(DictionaryActivity::class.java, dictionary.get().intent).setup(state).get()
        assertNotNull(rotated.supportFragmentManager.findFragmentByTag(SearchFragment.TAG))
        assertNull(rotated.supportFragmentManager.findFragmentByTag(PonsApiFragment.TAG))
    }

    /** Ben's subject "Englisch" with its cards, after the login's sync: the first of its cards. */
    private fun bensFirstCard(): CardEntity {
        awaitSubjectOnHome(homeAsBen().also { run(SyncService::class.java) })
        return ContentDAOFactory.getCardDAO().queryForAll().first { it.subject?.id == "s-en-1" }
    }

    @Test
    fun yesToSavingANewCardWithoutAnswerKeepsTheEditorAndItsQuestion() {
        val card = bensFirstCard()
        // A new card in that card's unit; the question is typed, the answer not. Back → save? Yes.
        val editor = openEditor(CardEditActivity.getIntentForSubjectAndUnitId(ApplicationProvider.getApplicationContext<Application>(), "s-en-1", card.unit.id))
        editor.findViewById<Sync2RichTextEditor>(R.id.question).editor.setText("Katze")
        editor.onBackPressed()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The editor stays with the question typed and tells that the answer is missing.
        assertFalse(editor.isFinishing)
        assertEquals("Katze", editor.findViewById<Sync2RichTextEditor>(R.id.question).editor.text.toString())
        assertEquals(editor.getString(R.string.card_edit_answer_empty_error_message), editor.findViewById<Sync2RichTextEditor>(R.id.answer).editor.error)
    }

    @Test
    fun theEditorShowsAnExistingCardsAnswerAndKeepsItsEditWhenTheQuestionIsTapped() {
        val card = bensFirstCard()
        val editor = openEditor(CardEditActivity.getIntentForCardIds(ApplicationProvider.getApplicationContext<Application>(), card.id))
        val answer = editor.findViewById<Sync2RichTextEditor>(R.id.answer)
        assertEquals(card.answer, answer.text)
        // The answer is changed, then the question tapped: the answer keeps the change. Back → save? Yes stores it.
        answer.editor.setText("the school")
        editor.findViewById<Sync2RichTextEditor>(R.id.question).editor.requestFocus()
        assertEquals("the school", answer.text)
        editor.onBackPressed()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitOnLooper({ "card not saved" }) { "the school" in ContentDAOFactory.getCardDAO().queryForId(card.id).answer }
    }

    /** The older app's card editor for [intent], once it has loaded its card. */
    private fun openEditor(intent: Intent): CardEditActivity_ =
        Robolectric.buildActivity(CardEditActivity_::class.java, intent).setup().get().also { editor ->
            awaitOnLooper({ "editor not loaded" }) { editor.window.decorView.text(R.id.card_edit_subj_name).isNotBlank() }
        }

    /** The item [itemId] of the popup menu that [activity] shows last. */
    private fun choosePopupItem(activity: Activity, itemId: Int) {
        val menu = Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager).views.flatMap { views(it) }.filterIsInstance<ListView>().last()
        val item = (0 until menu.count).first { (menu.adapter.getItem(it) as MenuItem).itemId == itemId }
        menu.performItemClick(menu.getChildAt(item), item, menu.adapter.getItemId(item))
    }

    /** The question's picture → choose from the device: the gallery answers with a [side]-pixel picture, and the crop screen is saved or left with back. */
    private fun pickQuestionPicture(editor: CardEditActivity_, cropSaved: Boolean, side: Int = 4) {
        val widget = views(editor.findViewById(R.id.question)).single { it.id == R.id.rich_editor_photo_widget }
        widget.findViewById<View>(R.id.media_widget_main_icon).performClick()
        // A card's pictures show first, beside the add icon.
        if (widget.findViewById<ViewGroup>(R.id.media_widget_media_container).childCount > 0) widget.findViewById<View>(R.id.media_widget_add).performClick()
        idle()
        choosePopupItem(editor, R.id.chose_from_device)
        val picture = File(editor.cacheDir, "picked.png").apply { outputStream().use { Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        shadowOf(editor).receiveResult(shadowOf(editor).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        val crop = shadowOf(editor).nextStartedActivityForResult.intent
        shadowOf(editor).receiveResult(crop, if (cropSaved) Activity.RESULT_OK else Activity.RESULT_CANCELED, if (cropSaved) Intent().putExtras(crop) else null)
        idle()
    }

    @Test
    fun picturesAddedToAnUnchangedCardAreSavedOnLeavingAndFromPracticeAndALeftCropKeepsItsUnit() {
        // A phone's storage is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val card = bensFirstCard()
        val cardDao = ContentDAOFactory.getCardDAO()
        val context = ApplicationProvider.getApplicationContext<Application>()
        val editor = openEditor(CardEditActivity.getIntentForCardIds(context, card.id))
        // The crop screen left with back: the card stays in its unit.
        pickQuestionPicture(editor, cropSaved = false)
        assertEquals(card.unit.name, editor.window.decorView.text(R.id.card_edit_unit_name))
        // A picture, the words unchanged: back → save? Yes stores the picture, in the card's unit.
        pickQuestionPicture(editor, cropSaved = true)
        editor.onBackPressed()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // (its save ended, as the next editor's temporary copies take the same names)
        awaitOnLooper({ "card not saved" }) { !editor.supportLoaderManager.hasRunningLoaders() && cardDao.queryForId(card.id).questionPictures.size == 1 }
        assertEquals(card.unit.id, cardDao.queryForId(card.id).unit.id)
        // The editor opened from practice: another picture, Next, Save stores it too.
        val fromPractice = openEditor(CardEditActivity.getIntentForPracticeEdit(context, card.id, true))
        pickQuestionPicture(fromPractice, cropSaved = true, side = 5)
        fromPractice.findViewById<Sync2RichTextEditor>(R.id.answer).editor.requestFocus()
        repeat(2) { fromPractice.findViewById<View>(R.id.next).performClick().also { idle() } }
        awaitOnLooper({ "picture from practice not saved" }) { cardDao.queryForId(card.id).questionPictures.size == 2 }
    }

    @Test
    fun nextAfterSavingOpensTheRemainingCardAndGivesANewCardNoPictureOfTheLast() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val card = bensFirstCard()
        val cardDao = ContentDAOFactory.getCardDAO()
        val other = cardDao.queryForAll().first { it.subject?.id == "s-en-1" && it.id != card.id }
        val context = ApplicationProvider.getApplicationContext<Application>()
        fun next(editor: Activity) = editor.findViewById<View>(R.id.next).performClick().also { idle() }
        // Two of Ben's cards: the first one's answer changed, Next, Save: the editor closes and one opens for the other card.
        val first = openEditor(CardEditActivity.getIntentForCardIds(context, card.id, other.id))
        first.findViewById<Sync2RichTextEditor>(R.id.answer).editor.apply { requestFocus() }.setText("the school")
        repeat(2) { next(first) }
        awaitOnLooper({ "the first card's editor stays" }) { first.isFinishing }
        val second = open(CardEditActivity_::class.java)
        awaitOnLooper({ "the other card not shown" }) { second.findViewById<Sync2RichTextEditor>(R.id.question).text == other.question }
        // A new card with a picture: its question, Next, its answer, Next, Save stores it and empties the editor.
        val editor = openEditor(CardEditActivity.getIntentForSubjectAndUnitId(context, "s-en-1", card.unit.id))
        val question = editor.findViewById<Sync2RichTextEditor>(R.id.question)
        val answer = editor.findViewById<Sync2RichTextEditor>(R.id.answer)
        pickQuestionPicture(editor, cropSaved = true)
        question.editor.requestFocus()
        question.editor.setText("die Katze")
        next(editor)
        answer.editor.setText("the cat")
        repeat(2) { next(editor) }
        awaitOnLooper({ "new card not saved" }) { question.text.isEmpty() && cardDao.queryForAll().any { "die Katze" in it.question && it.questionPictures.isNotEmpty() } }
        // The next card gets only an answer: Save tells that its question is missing, as it has no picture of the last card.
        answer.editor.apply { requestFocus() }.setText("the dog")
        repeat(2) { next(editor) }
        assertEquals(editor.getString(R.string.card_edit_question_empty_error_message), question.editor.error)
    }

    @Test
    fun pictureDeletedFromOneCardStaysForAnotherCardThatShowsIt() {
        // A phone's storage is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val card = bensFirstCard()
        val cardDao = ContentDAOFactory.getCardDAO()
        val other = cardDao.queryForAll().first { it.subject?.id == "s-en-1" && it.id != card.id }
        // Both cards show one picture, stored once under its owner and content.
        val picture = File(MediaUtils.getInstance().getCardMediaFolder("s-en-1", card.id), "100002_0123456789abcdef0123456789abcdef").apply { parentFile!!.mkdirs() }
        picture.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        cardDao.executeRaw("UPDATE card SET questionPicture = ? WHERE _id IN (?, ?)", picture.name, card.id, other.id)
        // The first card's editor: its picture → Delete, then back → save? Yes.
        val editor = openEditor(CardEditActivity.getIntentForCardIds(ApplicationProvider.getApplicationContext<Application>(), card.id))
        views(editor.findViewById(R.id.question)).single { it.getTag(R.id.media_file_path_tag) != null }.performClick()
        idle()
        choosePopupItem(editor, R.id.delete)
        editor.onBackPressed()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitOnLooper({ "card not saved" }) { cardDao.queryForId(card.id).questionPictures.isEmpty() && editor.isFinishing }
        // The other card still shows the picture.
        assertEquals(listOf(picture.name), cardDao.queryForId(other.id).questionPictures)
        assertTrue(picture.exists())
    }

    @Test
    fun avatarsTabListsTheAvatarGroups() {
        val home = homeAsBen()
        // The cup opens the achievements once his goals tell of his first practice; their second tab lists the avatar groups.
        awaitOnLooper({ "first practice not read" }) { !SharedPreferencesUtils.getBoolean(home, "firstPracticeben.beispiel@example.org", true) }
        home.findViewById<View>(R.id.achievementsView).performClick()
        val achievements = open(UserAchievementActivity::class.java)
        achievements.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        awaitOnLooper({ "no avatar groups" }) { achievements.findViewById<RecyclerView>(R.id.avatarList)?.adapter?.itemCount == 2 }
    }

    @Test
    fun rewardAnsweredAfterTheUserLeftTheAchievementsCrashesNothing() {
        // Ben's goals are all done, enough for the referral goal (done too) to show.
        val goalsBefore = backend.state.goals["100002"]
        backend.state.goals["100002"] = mutableSetOf("firstPracticeFinished", "practiced50Cards", "learned3DaysInRow",
            "learned7DaysIn10DaysPeriod", "confirmed", "finished1GtTopic", "dictionaryUsed", "gdpr_", "friendRefered")
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        try {
            val home = homeAsBen()
            run(SyncService::class.java)
            awaitOnLooper({ "referral goal not stored" }) { ContentDAOFactory.getAchievementDAO().isAchievementDone("friendRefered") }
            awaitOnLooper({ "first practice not read" }) { !SharedPreferencesUtils.getBoolean(home, "firstPracticeben.beispiel@example.org", true) }
            home.findViewById<View>(R.id.achievementsView).performClick()
            val screen = Robolectric.buildActivity(UserAchievementActivity::class.java, started(UserAchievementActivity::class.java)).setup()
            // (with all goals done the avatars open first)
            screen.get().findViewById<TabLayout>(R.id.tabs).getTabAt(0)!!.select()
            awaitOnLooper({ "no goals" }) { screen.get().findViewById<RecyclerView>(R.id.achievement_list) != null }
            val goals = screen.get().findViewById<RecyclerView>(R.id.achievement_list)
            fun referral() = (0 until goals.childCount).map { goals.getChildAt(it) }.firstOrNull { it.texts().contains(home.getString(R.string.friendRefered)) }
            awaitOnLooper({ "no referral goal: " + goals.texts() }) { (referral() != null).also { if (!it) goals.scrollBy(0, goals.height / 2) } }
            // Its tap asks for the reward; Ben leaves before the answer comes (the stand-in answers once the screen is gone).
            Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
            synchronized(backend.state) {
                referral()!!.performClick()
                screen.pause().stop().destroy()
                awaitOnLooper({ "no reward request" }) { Thread.getAllStackTraces().keys.any { it.name == "backend-stand-in" && it.state == Thread.State.BLOCKED } }
            }
            awaitOnLooper({ "reward answer not handled" }) { (AsyncTask.THREAD_POOL_EXECUTOR as ThreadPoolExecutor).activeCount == 0 }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
            // the later tests of this class find Ben's goals as they were
            backend.state.goals["100002"] = goalsBefore ?: mutableSetOf()
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun joiningALinkedSchoolTheServerRefusesSaysSo() {
        val home = homeAsBen()
        // A school link (as BaseSync2Activity opens it) names a school the server does not know; Ben says yes to joining it.
        val link = Intent(home, SearchSchoolActivity::class.java).putExtra(SearchSchoolActivity.KEY_SCHOOL_ID, "99").putExtra(SearchSchoolActivity.KEY_SCHOOL_NAME, "Schule am See")
        val search = Robolectric.buildActivity(SearchSchoolActivity::class.java, link).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitOnLooper({ "no message: " + ShadowToast.getTextOfLatestToast() }) { ShadowToast.getTextOfLatestToast() == search.getString(R.string.network_error) }
    }

    @Test
    fun avatarGroupWithoutRuleTakesNoRuleFromTheGroupBefore() {
        homeAsBen()
        // The server may send a group with no rule results; one that follows a group with a rule has none of its own.
        fun group(id: String, order: Int, rules: List<RuleResultDto>) = id to AvatarGroupDto().apply {
            groupId = id; sortOrder = order; isActive = true; ruleResults = ArrayList(rules)
        }
        val dao = ContentDAOFactory.getAvatarGroupDao()
        dao.saveAvatarsGroup(mapOf(group("g-ruled", 100, listOf(RuleResultDto().apply { ruleProcessorName = "practice" })), group("g-open", 101, emptyList())))
        assertNull(dao.getAvatarsGroups(null).single { it.avatarName == "g-open" }.rule)
    }

    @Test
    fun activationNamesTheSubjectsLanguages() {
        val home = homeAsBen()
        run(SyncService::class.java)
        // Ben's German → English subject → activate cards → the first unit's inactive cards → normal activation.
        awaitSubjectOnHome(home).performClick()
        open(YourSubjectActivity_::class.java).findViewById<View>(R.id.btn_activate_cards).performClick()
        val units = open(UnitListActivity_::class.java)
        val unitList = units.findViewById<ListView>(R.id.list)
        awaitOnLooper({ "no units" }) { unitList.childCount > 0 }
        unitList.getChildAt(0).findViewById<CheckBox>(R.id.select).performClick()
        units.findViewById<View>(R.id.next).performClick()
        val cards = open(CardListActivity_::class.java)
        awaitOnLooper({ "no cards" }) { cards.findViewById<ListView>(R.id.list).childCount > 0 }
        cards.findViewById<View>(R.id.next).performClick()
        val summary = open(SummaryActivity_::class.java)
        summary.findViewById<View>(R.id.normal_activation).performClick()
        summary.findViewById<View>(R.id.start_learning).performClick()
        // The activation (started over home) names both languages in its learn direction.
        val activation = open(ActivationActivity_::class.java)
        awaitOnLooper({ "no learn direction" }) { activation.window.decorView.text(R.id.learnDirectionText).isNotBlank() }
        assertEquals(activation.getString(R.string.msg_learn_direction) + "German - English", activation.window.decorView.text(R.id.learnDirectionText))
    }

    @Test
    fun cardManagerSelectsPausesMovesAndDeletesCards() {
        val home = homeAsBen()
        run(SyncService::class.java)
        awaitSubjectOnHome(home)
        // The library opens once his goals tell of his first practice.
        awaitOnLooper({ "first practice not read" }) { !SharedPreferencesUtils.getBoolean(home, "firstPracticeben.beispiel@example.org", true) }
        val menu = home.supportFragmentManager.findFragmentById(R.id.side_menu)!!.requireView()
        menu.findViewById<View>(R.id.library_management_menu_item).performClick()
        val books = open(BookManagerActivity_::class.java)
        val bookList = books.findViewById<ListView>(R.id.listView)
        awaitOnLooper({ "no subject in the library: " + bookList.texts() }) { bookList.texts().any { "Englisch" in it } }
        val row = (0 until bookList.childCount).first { bookList.getChildAt(it).texts().any { "Englisch" in it } }
        bookList.performItemClick(bookList.getChildAt(row), row, bookList.adapter.getItemId(row))
        val manager = open(CardManagerActivity_::class.java)
        val cards = manager.findViewById<RecyclerView>(R.id.cardList)
        awaitOnLooper({ "no cards: " + cards.texts() }) { cards.childCount > 1 && (0 until cards.childCount).any { cards.getChildAt(it).findViewById<View>(R.id.cardCheckBox) != null } }
        // The first card in the list (the backend stand-in keeps what earlier tests of this class did to Ben's cards).
        val cardDao = ContentDAOFactory.getCardDAO()
        val shown = (0 until cards.childCount).map { cards.getChildAt(it) }.first { it.findViewById<View>(R.id.cardCheckBox) != null }.texts()
        val card = cardDao.queryForAll().first { it.question in shown && it.answer in shown }
        fun activeDirections() = cardDao.queryRawValue("SELECT count(*) FROM card_activation WHERE card_content_id = ? AND active = 1", card.id)
        /** Ticks that card, opens the edit menu and picks the option, which says what it does. */
        fun choose(option: Int) {
            // The list scrolls down to the card where it lies below the screen.
            fun row() = (0 until cards.childCount).map { cards.getChildAt(it) }.firstOrNull { it.texts().contains(card.question) }
            awaitOnLooper({ "card not listed: " + cards.texts() }) { (row() != null).also { if (!it) cards.scrollBy(0, cards.height / 2) } }
            row()!!.findViewById<View>(R.id.cardCheckBox).performClick()
            idle()
            assertTrue(manager.findViewById<TextView>(R.id.editButton).text.contains("1"))
            manager.findViewById<View>(R.id.editButton).performClick()
            idle()
            val menu = manager.supportFragmentManager.findFragmentByTag(EditCardsDialog.TAG)!!.requireView()
            assertTrue(menu.text(option).isNotBlank())
            menu.findViewById<View>(option).performClick()
            idle()
        }
        // A card ticked and unticked again leaves nothing selected.
        val box = (0 until cards.childCount).map { cards.getChildAt(it) }.first { it.texts().contains(card.question) }.findViewById<View>(R.id.cardCheckBox)
        repeat(2) { box.performClick(); idle() }
        assertFalse(manager.findViewById<TextView>(R.id.editButton).text.contains("1"))
        // Pause: the card's active directions are no longer active.
        assertTrue(activeDirections() > 0)
        choose(R.id.deactivateCards)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        run(BookManagementIntentService_::class.java)
        assertEquals(0L, activeDirections())
        // Move to the subject's other unit.
        choose(R.id.changeUnit)
        val unitChoice = manager.supportFragmentManager.findFragmentByTag(ChangeUnitDialogFragment::class.java.name)!!.requireView().findViewById<ListView>(R.id.unitList)
        val other = (0 until unitChoice.count).first { (unitChoice.adapter.getItem(it) as UnitEntity).id != card.unit?.id }
        unitChoice.performItemClick(unitChoice.getChildAt(other), other, other.toLong())
        run(BookManagementIntentService_::class.java)
        assertEquals((unitChoice.adapter.getItem(other) as UnitEntity).id, cardDao.queryForId(card.id).unit?.id)
        // Reset phase: its confirmation speaks of resetting the phase, which it then does.
        choose(R.id.resetPhase)
        val reset = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(reset.window!!.decorView.texts().containsAll(listOf(R.string.title_library_reset_phase, R.string.msg_library_reset_phase, R.string.btn_reset_phase_confirm).map { manager.getString(it) }))
        reset.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        run(BookManagementIntentService_::class.java)
        assertEquals(manager.getString(R.string.phase_is_reset), ShadowToast.getTextOfLatestToast())
        awaitOnLooper({ "list not reloaded" }) { (0 until cards.childCount).none { cards.getChildAt(it).findViewById<CheckBox>(R.id.cardCheckBox)?.isChecked == true } }
        // Delete.
        choose(R.id.deleteCards)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(null, cardDao.queryForId(card.id))
    }

    @Test
    fun sharedTestLinkOpensItsAcceptScreen() {
        // A debuggable build, where a new test's summary offers to share it.
        ApplicationProvider.getApplicationContext<Application>().applicationInfo.flags += ApplicationInfo.FLAG_DEBUGGABLE
        val home = homeAsBen()
        run(SyncService::class.java)
        // Here the side menu shows its developer row.
        assertEquals(View.VISIBLE, home.supportFragmentManager.findFragmentById(R.id.side_menu)!!.requireView().findViewById<View>(R.id.sync_menu_dev_act).visibility)
        // Ben's subject → tests → a new test of the first unit's cards.
        awaitSubjectOnHome(home).performClick()
        open(YourSubjectActivity_::class.java).findViewById<View>(R.id.btn_test_content).performClick()
        open(TestOverviewActivity::class.java).binding.newTestButton.performClick()
        val units = open(UnitListActivity_::class.java)
        val unitList = units.findViewById<ListView>(R.id.list)
        awaitOnLooper({ "no units" }) { unitList.childCount > 0 }
        unitList.getChildAt(0).findViewById<CheckBox>(R.id.select).performClick()
        units.findViewById<View>(R.id.next).performClick()
        val cards = open(CardListActivity_::class.java)
        val cardList = cards.findViewById<ListView>(R.id.list)
        awaitOnLooper({ "no cards" }) { cardList.childCount > 0 }
        val cardCount = cardList.adapter.count
        cards.findViewById<View>(R.id.next).performClick()
        // Its summary: the direction, then share; the link the stand-in shortened goes to the share sheet.
        val summary = open(SummaryActivity_::class.java)
        summary.findViewById<View>(R.id.norm_dir_btn).performClick()
        assertTrue(summary.window.decorView.text(R.id.shareTest).isNotBlank())
        summary.findViewById<View>(R.id.shareTest).performClick()
        var shared: Intent? = null
        awaitOnLooper({ "nothing shared" }) { shared = generateSequence { app.nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_SEND }; shared != null }
        val link = shared!!.getStringExtra(Intent.EXTRA_TEXT)!!.lines().last()
        // Tapping the link opens the app's link handler, which asks the backend for the long link and opens the accept screen.
        Robolectric.buildActivity(DeepLinkHandleActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()
        var accept: Intent? = null
        awaitOnLooper({ "no accept screen" }) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            accept = generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.className == AcceptTestActivity::class.java.name }
            accept != null
        }
        with(accept!!) {
            // the test Ben just made, of the unit's cards
            assertEquals(cardCount, ContentDAOFactory.getCardsTestDao().getCardListById(getStringExtra(AcceptTestActivity.TEST_ID)).size)
            assertEquals(cardCount, getIntExtra(AcceptTestActivity.TEST_CARDS_COUNT, 0))
            assertEquals("s-en-1", getStringExtra(AcceptTestActivity.SUBJECT_ID))
            assertEquals("", getStringExtra(AcceptTestActivity.IN_APP_ID))
            assertEquals("100002", getStringExtra(AcceptTestActivity.SHARED_USER_ID))
        }
        val acceptScreen = Robolectric.buildActivity(AcceptTestActivity::class.java, accept).setup().get()
        awaitOnLooper({ "no accept screen: " + acceptScreen.window.decorView.texts() }) { acceptScreen.window.decorView.texts().contains("Deny test") }
    }

    @Test
    fun sharedTestIsAcceptedByAnotherUserAndOpensItsSummary() {
        // Greta opens the link of the test Ben shared ("Unit 1 Test" of his "Englisch Klasse 7", three cards).
        homeAsBen("greta.spiel@example.org", "greta-pass-1")
        run(SyncService::class.java)
        Robolectric.buildActivity(DeepLinkHandleActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vocab-app.example/l/entest1"))).setup()
        var accept: Intent? = null
        awaitOnLooper({ "no accept screen" }) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            accept = generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.className == AcceptTestActivity::class.java.name }
            accept != null
        }
        val screen = Robolectric.buildActivity(AcceptTestActivity::class.java, accept).setup().get()
        val button = screen.findViewById<Button>(R.id.acceptTestButton)
        awaitOnLooper({ "no get button: " + screen.window.decorView.texts() }) { button.text.toString() == screen.getString(R.string.btn_get_test_subject) }
        button.performClick()
        // Her copy of the subject and the test come with the syncs the app starts (run in turn, as a phone runs them).
        awaitOnLooper({ "test not ready: " + screen.window.decorView.texts() }) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            generateSequence { app.nextStartedService }.filter { it.component?.className == SyncService::class.java.name }
                .forEach { Robolectric.buildIntentService(SyncService::class.java, it).create().handleIntent() }
            button.isEnabled
        }
        button.performClick()
        var summaryIntent: Intent? = null
        awaitOnLooper({ "no summary" }) { summaryIntent = generateSequence { app.nextStartedActivity }.firstOrNull { it.component != null }; summaryIntent != null }
        assertEquals(SummaryActivity_::class.java.name, summaryIntent!!.component?.className)
        // The summary of her copy holds the test's three cards.
        val summary = Robolectric.buildActivity(SummaryActivity_::class.java, summaryIntent).setup().get()
        awaitOnLooper({ "cards not loaded: " + summary.window.decorView.texts() }) {
            summary.window.decorView.text(R.id.start_learning) == summary.getString(R.string.btn_start_practice_activation_summary_page, 3)
        }
    }

    @Test
    fun activatingCardsMakesTodayTheSubjectsLastPractice() {
        val home = homeAsBen()
        run(SyncService::class.java)
        awaitSubjectOnHome(home).performClick()
        open(YourSubjectActivity_::class.java).findViewById<View>(R.id.btn_activate_cards).performClick()
        // A single unit with inactive cards opens its cards at once (once the screen has found it), else the unit list does.
        var next = generateSequence { app.nextStartedActivity }.first { it.component != null }
        if (next.component?.className == UnitListActivity_::class.java.name) {
            val units = Robolectric.buildActivity(UnitListActivity_::class.java, next).setup().get()
            val unitList = units.findViewById<ListView>(R.id.list)
            awaitOnLooper({ "no units" }) { unitList.childCount > 0 }
            unitList.getChildAt(0).findViewById<CheckBox>(R.id.select).performClick()
            units.findViewById<View>(R.id.next).performClick()
            next = started(CardListActivity_::class.java)
        }
        val cards = Robolectric.buildActivity(CardListActivity_::class.java, next).setup().get()
        awaitOnLooper({ "no cards" }) { cards.findViewById<ListView>(R.id.list).childCount > 0 }
        cards.findViewById<View>(R.id.next).performClick()
        // Normal activation: home comes back beneath the activation, whose Next card activates the first card.
        val summary = open(SummaryActivity_::class.java)
        summary.findViewById<View>(R.id.normal_activation).performClick()
        summary.findViewById<View>(R.id.start_learning).performClick()
        val startedNow = generateSequence { app.nextStartedActivity }.toList()
        // (seen once: home asked for twice, which on a phone brings back the one home)
        val homeAgain = startedNow.last { it.component?.className == HomeActivity_::class.java.name }
        val activation = Robolectric.buildActivity(ActivationActivity_::class.java, startedNow.single { it.component?.className == ActivationActivity_::class.java.name }).setup().get()
        activation.findViewById<View>(R.id.btn_next_card).also { assertTrue(it.isShown) }.performClick()
        awaitOnLooper({ "activation not stored" }) { ContentDAOFactory.getSubjectMetadataDAO().getLastPracticedDateByID("s-en-1") != 0L }
        // Back home, the subject tells that it was practised today.
        awaitSubjectOnHome(Robolectric.buildActivity(HomeActivity_::class.java, homeAgain).setup().get()).performClick()
        val subject = open(YourSubjectActivity_::class.java)
        assertEquals(subject.getString(R.string.action_learn_uben), subject.window.decorView.text(R.id.tv_user_score))
    }

    @Test
    fun progressThatClosesAsTheUserLeavesIsGoneOnReturn() {
        val home = homeAsBen()
        run(SyncService::class.java)
        awaitSubjectOnHome(home).performClick()
        open(YourSubjectActivity_::class.java).findViewById<View>(R.id.btn_activate_cards).performClick()
        // The unit list (or a single unit's card list) shows its progress until its list has loaded...
        val next = generateSequence { app.nextStartedActivity }.first { it.component != null }
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(BaseSync2Activity::class.java), next).create().start().postCreate(null).resume()
        val list = screen.get().findViewById<ListView>(R.id.list)
        val end = System.currentTimeMillis() + 60_000
        while (list.adapter == null) shadowOf(Looper.getMainLooper()).runOneTask().also { check(System.currentTimeMillis() < end) { "list not loaded" } }
        assertTrue((screen.get().supportFragmentManager.findFragmentByTag(ProgressDialogFragment.TAG) as ProgressDialogFragment).dialog!!.isShowing)
        // ...which it closes just as the user leaves; back on the screen, it is gone.
        screen.pause().saveInstanceState(Bundle()).stop()
        idle()
        screen.restart().resume().visible()
        idle()
        assertNull(screen.get().supportFragmentManager.findFragmentByTag(ProgressDialogFragment.TAG))
    }

    @Test
    fun changedEmailShowsOnTheConfirmScreenAndGetsTheConfirmation() {
        val home = homeAsBen()
        run(SyncService::class.java)
        awaitOnLooper({ "first practice not read" }) { !SharedPreferencesUtils.getBoolean(home, "firstPracticeben.beispiel@example.org", true) }
        // the change waits for the first sync to end (a download still running would store the old address over it): for its
        // task, as the journal stays empty through the initial download, before the changes are fetched
        awaitOnLooper({ "first sync not ended" }) { syncTaskEnded() }
        // The cup → the unconfirmed e-mail goal → the confirm screen → change e-mail.
        home.findViewById<View>(R.id.achievementsView).performClick()
        val goals = open(UserAchievementActivity::class.java).findViewById<RecyclerView>(R.id.achievement_list)
        fun confirmed() = (0 until goals.childCount).map { goals.getChildAt(it) }.firstOrNull { it.texts().contains(home.getString(R.string.confirmed)) }
        awaitOnLooper({ "no e-mail goal: " + goals.texts() }) { (confirmed() != null).also { if (!it) goals.scrollBy(0, goals.height / 2) } }
        confirmed()!!.performClick()
        val confirm = Robolectric.buildActivity(ConfirmEmailActivity::class.java, started(ConfirmEmailActivity::class.java)).setup()
        assertEquals("ben.beispiel@example.org", confirm.get().window.decorView.text(R.id.userMail))
        confirm.get().findViewById<View>(R.id.changeEmailButton).performClick()
        val edit = open(EditEmailActivity::class.java)
        confirm.pause().stop()
        try {
            edit.findViewById<EditText>(R.id.userMail).setText("ben.neu@example.org")
            edit.findViewById<View>(R.id.saveButton).performClick()
            // "Mail was updated" brings the confirm screen back, with the new address; its confirmation goes there.
            var back: Intent? = null
            awaitOnLooper({ "confirm screen not brought back" }) { back = generateSequence { app.nextStartedActivity }.firstOrNull { it.component != null }; back != null }
            assertEquals(ConfirmEmailActivity::class.java.name, back!!.component?.className)
            assertEquals(edit.getString(R.string.msg_mail_was_updated), ShadowToast.getTextOfLatestToast())
            confirm.restart().start().resume()
            assertEquals("ben.neu@example.org", confirm.get().window.decorView.text(R.id.userMail))
            confirm.get().findViewById<View>(R.id.confirmEmailButton).performClick()
            awaitOnLooper({ "no confirmation sent" }) { backend.state.records.any { it["kind"].toString() == "\"resendPassword\"" } }
            assertTrue(backend.state.records.last { it["kind"].toString() == "\"resendPassword\"" }["body"].toString().contains("ben.neu@example.org"))
        } finally {
            // the later tests of this class log in as Ben with his address
            backend.state.user("100002")!!.email = "ben.beispiel@example.org"
        }
    }

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun click(text: String) {
        compose.waitUntil(60_000) { shown(text) }
        compose.onAllNodesWithText(text).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
    }

    /**
     * Ben backs out of the older [home], which finishes (the process lives on with him signed in); started again from the
     * launcher, he logs in to the new app ([arrived]: what its sync brings), does [inNewApp] from More and goes back to the
     * old app, whose login sends him home: it, once it lists his subject.
     */
    private fun throughTheNewApp(home: HomeActivity_, arrived: () -> Boolean = { true }, inNewApp: (ActivityScenario<RootNodeActivity>) -> Unit): HomeActivity_ {
        home.finish()
        ActivityScenario.launch(RootNodeActivity::class.java).use {
            click("New account")
            compose.waitUntil(30_000) { compose.onAllNodesWithText("Login", substring = true).fetchSemanticsNodes().isNotEmpty() }
            loginFromIntro(compose, "ben.beispiel@example.org", "ben-pass-1", arrived)
            click("Navigation bar item more")
            inNewApp(it)
            click("More options item go to old app")
            click("Skip")
            // the new app starts the older app's login and finishes
            compose.waitUntil(30_000) { var left = false; it.onActivity { a -> left = a.isFinishing }; left }
        }
        open(LoginActivity_::class.java)
        return open(HomeActivity_::class.java).also { awaitSubjectOnHome(it) }
    }

    @Test
    fun emailChangedInTheNewAppShowsInTheOlderAppAfterItsSync() {
        val first = homeAsBen()
        run(SyncService::class.java)
        try {
            // In the new app Ben changes his e-mail in My account.
            val home = throughTheNewApp(first) {
                click("ben.beispiel@example.org")
                click("My account item my email")
                compose.waitUntil(30_000) { shown("Keep email") }
                compose.onAllNodes(hasSetTextAction())[0].apply { performTextClearance(); performTextInput("ben.neu@example.org") }
                click("Change email")
                compose.waitUntil(30_000) { backend.state.user("100002")!!.email == "ben.neu@example.org" }
                compose.waitUntil(30_000) { shown("My account item my email") }
                it.onActivity { a -> a.onBackPressedDispatcher.onBackPressed() }
            }
            // Its preferences start a sync, which brings the new address: opened again, they show it.
            val preferences = home.supportFragmentManager.findFragmentById(R.id.side_menu)!!.requireView().findViewById<View>(R.id.preferences_menu_item)
            preferences.performClick()
            open(PreferencesMainActivity::class.java)
            awaitOnLooper({ "e-mail not reloaded" }) { run(SyncService::class.java); UserManager.getInstance().user?.email == "ben.neu@example.org" }
            preferences.performClick()
            assertEquals("ben.neu@example.org", open(PreferencesMainActivity::class.java).window.decorView.text(R.id.userMail))
        } finally {
            // the later tests of this class log in as Ben with his address
            backend.state.user("100002")!!.email = "ben.beispiel@example.org"
        }
    }

    @Test
    fun historyOfACardDeletedInTheNewAppLetsTheOlderAppsFirstSyncEnd() {
        fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
        fun click(text: String) {
            compose.waitUntil(60_000) { shown(text) }
            compose.onAllNodesWithText(text, substring = true).onFirst().performClick()
        }
        // In the new app Ben practises both due cards; die Schule is then deleted (its history stays on the stand-in).
        homeAsBen { scenario ->
            click("New account")
            loginFromIntro(compose, "ben.beispiel@example.org", "ben-pass-1") { shown("Learn center item status practice today") }
            click("Englisch Klasse 7")
            click("Regular practice: ")
            compose.judgeAllRight()
            compose.waitUntil(30_000) { backend.state.live("CardHistoryEntry", "100002").size == 2 }
            repeat(2) { scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }; compose.waitForIdle() }
            // die Schule is deleted as the new app's Library delete (LibraryTest's job) leaves it on the stand-in: the card gone,
            // its history kept (a delete tapped here meets, in one run of three on two cores, the Compose test clock running the
            // Library's keyboard action on the view model's IO thread, which a phone's main dispatcher never does)
            backend.state.deleteObject("CardContent", "s-en-1-c1", "100002")
            // then More → the old app
            click("Navigation bar item more")
            click("More options item go to old app")
            // the next activity is the one Skip starts (the new app's permission requests aside)
            generateSequence { app.nextStartedActivity }.count()
            click("Skip")
        }
        // The older app's first sync ends (no task left): der Lehrer's entry is stored, and Ben's test, a later content type.
        run(SyncService::class.java)
        awaitOnLooper({ "sync not ended" }) {
            ContentDAOFactory.getCardHistoryEntryDAO().queryForAll().map { it.getmCard()?.question } == listOf("der Lehrer") &&
                ContentDAOFactory.getCardsTestDao().getCardListById("t-en-1").isNotEmpty() && JournalDAOFactory.getContentInfoDAO().countOf() == 0L
        }
    }

    @Test
    fun practiceSettingChangedInEitherAppShowsInTheOtherAfterItsSync() {
        val first = homeAsBen()
        run(SyncService::class.java)
        awaitSubjectOnHome(first)
        awaitOnLooper({ "first sync not ended" }) { syncTaskEnded() }
        fun practiceSettings(home: HomeActivity_): PracticeSettingsActivity {
            home.supportFragmentManager.findFragmentById(R.id.side_menu)!!.requireView().findViewById<View>(R.id.preferences_menu_item).performClick()
            open(PreferencesMainActivity::class.java).findViewById<View>(R.id.practiceSettings).performClick()
            return open(PracticeSettingsActivity::class.java)
        }
        fun accelerated(a: Activity) = a.findViewById<Switch>(R.id.acceleratedPracticeSwitcher)
        fun stored() = synchronized(backend.state) { backend.state.getObject("Preferences", "100002", "P")!!.data!!["acceleratePractice"].toString() }
        // At his first login the older app shows the practice settings the new app has: its daily limit of 100 cards.
        val practice = practiceSettings(first)
        assertEquals("100", practice.window.decorView.text(R.id.currentTthLimit))
        // He switches accelerated practice on; the sync takes it to the stand-in.
        accelerated(practice).performClick()
        awaitOnLooper({ "not uploaded" }) { run(SyncService::class.java); stored() == "true" }
        val home = throughTheNewApp(first, arrived = { _DiInjectorCore.shared.retrieve<UserSettingsManager>().isAcceleratePractice() }) {
            // the new app's practice settings show it on, and he switches it off there
            compose.openAppSettingsFromMore()
            click("App settings item practice")
            val title = "Practice settings item accelerated practice title"
            compose.waitUntil(30_000) { shown("Practice settings item type answer title") }
            compose.onAllNodes(hasScrollAction())[0].performScrollToNode(hasText(title))
            val row = compose.onNodeWithText(title).fetchSemanticsNode().boundsInRoot
            val switch = compose.onAllNodes(isToggleable()).filter(SemanticsMatcher("beside $title") { n -> n.boundsInRoot.top < row.bottom && n.boundsInRoot.bottom > row.top }).onFirst()
            switch.assertIsOn().performClick()
            compose.waitUntil(30_000) { stored() == "false" }
            for (back in listOf("App settings item practice", "More options item go to old app")) {
                it.onActivity { a -> a.onBackPressedDispatcher.onBackPressed() }
                compose.waitUntil(30_000) { shown(back) }
            }
        }
        // The older app's sync brings it: its practice settings show it off.
        awaitOnLooper({ "not downloaded" }) { run(SyncService::class.java); !Preferences.ACCELERATE_PRACTICE.getValue(home) }
        assertFalse(accelerated(practiceSettings(home)).isChecked)
    }
}
