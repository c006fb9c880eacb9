package de.obviza.ui.node.library

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import de.obviza.test.AppTest
import de.obviza.ui.activity.RootNodeActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Ben, from the start: after a first practice (die Schule to phase 3) he opens die Schule from the Library, changes its question
 * in the card editor page, adds a picture chosen from the gallery and cropped, and saves: the card
 * keeps its id, shows the picture, and the stand-in gets the card and the picture, and its metadata and learning progress under the
 * card's new question-answer id.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CardEditTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = compose.waitUntil(30_000) { shown(text) }
    private fun click(text: String) = compose.onAllNodesWithText(text, substring = true).onFirst().performClick()

    @Test
    fun editedCardKeepsItsIdAndGetsACroppedPicture() {
        ActivityScenario.launch(RootNodeActivity::class.java).use { scenario ->
            loginFromIntro(compose, "ben.beispiel@example.org", "ben-pass-1") { shown("Learn center item status practice today") }
            practiseDueCards(scenario)
            compose.waitUntil(30_000) {
                if (!shown("Library home title")) compose.onAllNodesWithText("Navigation bar item library").onFirst().performClick()
                compose.waitForIdle()
                shown("Library home title")
            }
            waitFor("Library home subject cards count: 5")
            click("Englisch Klasse 7")
            waitFor("Unit 1: At school")
            click("Unit 1: At school")
            waitFor("die Schule")
            // the practice took die Schule to phase 3
            val oldQa = rows("SELECT questionAnswerId FROM cardEntity WHERE id = 's-en-1-c1'").single().single()!!
            val progress = "SELECT phase, dueDate, practicedDate FROM cardLearningProgressEntity WHERE questionAnswerId = "
            val practised = rows("$progress'$oldQa'").single()
            assertEquals("3", practised[0])
            click("die Schule")
            compose.waitUntil(30_000) { "die Schule" in texts(scenario) && shown("Save") }
            // the question's edit icon, at the top right of the card
            icons().filter(SemanticsMatcher("below the toolbar") { it.boundsInRoot.top > 50 }).onFirst().performClick()
            waitFor("Continue to answer")
            scenario.onActivity { page(it, "ready"); page(it, "input", "die Grundschule") }
            // the picture: the editor's image icon → select image → the gallery answers with a picture
            icons().filter(SemanticsMatcher("image icon") { it.boundsInRoot.left > 340 && it.boundsInRoot.top > 80 }).onFirst().performClick()
            waitFor("Input edit card option select image")
            click("Input edit card option select image")
            // the gallery's request (after the permission requests the screen made before)
            compose.waitUntil(30_000) {
                var answered = false
                scenario.onActivity {
                    val started = shadowOf(it).nextStartedActivityForResult
                    if (started?.intent?.action == Intent.ACTION_GET_CONTENT) {
                        shadowOf(it).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture())))
                        answered = true
                    }
                }
                answered
            }
            // the cropper shows the picture (its red) before Save is tapped
            compose.waitUntil(30_000) {
                compose.onAllNodes(hasText("Save") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() &&
                    red(scenario, all = false)
            }
            compose.onAllNodes(hasText("Save") and hasClickAction()).onFirst().performClick()
            waitFor("Continue to answer")
            click("Continue to answer")
            waitFor("Show summary")
            click("Show summary")
            // the summary shows the new question with the picture
            compose.waitUntil(30_000) { "die Grundschule" in texts(scenario) && shown("Save") && red(scenario, all = true) }
            click("Save")
            compose.waitUntil(30_000) { rows("SELECT question FROM cardEntity WHERE id = 's-en-1-c1'").singleOrNull()?.single()?.contains("die Grundschule") == true }
            // the same card, no new one, and its text names the picture
            assertEquals(5, rows("SELECT id FROM cardEntity WHERE subjectId = 's-en-1'").size)
            val question = rows("SELECT question FROM cardEntity WHERE id = 's-en-1-c1'").single().single()!!
            val pictureId = Regex("\\{~(.+?):image~}").find(question)!!.groupValues[1]
            // the stand-in gets the edited card under its id, and the picture
            compose.waitUntil(30_000) {
                backend.state.getObject("CardContent", "100002", "s-en-1-c1")?.data.toString().contains("die Grundschule") &&
                    backend.state.media.containsKey(pictureId)
            }
            // its learning metadata follows: the activation rows take the card's new question-answer id, and the
            // stand-in holds the metadata, with the card's activation, under it (its sync job gone)
            val qa = rows("SELECT questionAnswerId FROM cardEntity WHERE id = 's-en-1-c1'").single().single()!!
            assertEquals(qa, rows("SELECT id FROM cardActivationStatusEntity WHERE cardId = 's-en-1-c1' AND learningDirection = 'NORMAL'").single().single())
            compose.waitUntil(30_000) {
                backend.state.getObject("CardMetadata2", "100002", qa)?.data.toString().contains("s-en-1-c1") &&
                    rows("SELECT jobState FROM syncJobEntity WHERE contentId = '$qa' AND contentType = 'CARD_METADATA'").isEmpty()
            }
            // and its learning progress: the phase, due and practice dates of before, under the new id, in the DB and on the stand-in
            assertEquals(practised, rows("$progress'$qa'").single())
            fun standIn(id: String) = backend.state.getObject("CardLearningProgress2", "100002", id)?.data?.let { d -> listOf("phase", "dueDate", "practicedDate").map { d[it] } }
            compose.waitUntil(30_000) { standIn(qa) != null && standIn(qa) == standIn(oldQa) }
        }
    }

    /** The screen as drawn shows the picture's red: in the cropper's middle, or (with [all]) anywhere. */
    private fun red(scenario: ActivityScenario<RootNodeActivity>, all: Boolean): Boolean {
        var red = false
        scenario.onActivity {
            val view = it.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(android.graphics.Canvas(bitmap))
            red = if (all) (0 until view.height step 4).any { y -> (0 until view.width step 4).any { x -> bitmap.getPixel(x, y) == Color.RED } }
            else bitmap.getPixel(view.width / 2, view.height / 3) == Color.RED
        }
        return red
    }

    private fun icons() = compose.onAllNodes(hasClickAction() and SemanticsMatcher("has no text") { androidx.compose.ui.semantics.SemanticsProperties.Text !in it.config })

    /** A small picture in the app's cache, as a gallery would hand it over. */
    private fun picture(): File {
        val file = File(ApplicationProvider.getApplicationContext<Application>().cacheDir, "gallery.png")
        val bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** Home → the due subject → its practice, each card shown and judged right, back to Home. */
    private fun practiseDueCards(scenario: ActivityScenario<RootNodeActivity>) {
        click("Englisch Klasse 7")
        waitFor("Regular practice: ")
        click("Regular practice: ")
        compose.judgeAllRight()
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor("Regular practice: ")
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor("Navigation bar item library")
    }

    private fun texts(scenario: ActivityScenario<RootNodeActivity>): List<String> {
        var texts = emptyList<String>()
        scenario.onActivity { texts = views(it.window.decorView).filterIsInstance<TextView>().map { v -> v.text.toString() } }
        return texts
    }

    /** The editor page's side, as in InputCardsTest: it queues [command] and the app reads it (and, for "input", the page's [html]). */
    private fun page(activity: Activity, command: String, html: String = "") {
        val web = views(activity.window.decorView).filterIsInstance<WebView>().last()
        val shadow = shadowOf(web)
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("re-callback://")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        shadow.webViewClient.shouldOverrideUrlLoading(web, request)
        assertEquals("RE.getCommandQueue()", shadow.lastEvaluatedJavascript)
        shadow.lastEvaluatedJavascriptCallback.onReceiveValue(JSONObject.quote("[\"$command\"]"))
        if (command == "input") {
            assertEquals("RE.getHtml()", shadow.lastEvaluatedJavascript)
            shadow.lastEvaluatedJavascriptCallback.onReceiveValue(JSONObject.quote(html))
        }
    }
}
