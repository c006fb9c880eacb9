/*
 * Launches the launcher activity and inspects what real screens render. One test gathers every
 * semantics text and every painter in the layout tree from the intro. The other stores an account,
 * opens the share-app dialog from the More tab and closes it with Cancel. Both wait on text
 * presence rather than on fixed delays.
 */
package de.obviza.ui.composable

import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.LayoutInfo
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import de.obviza.test.AppTest
import de.obviza.ui.activity.RootNodeActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Real screens: texts and images through TextRes/ImageRes to Android resources; a CommonDialog's button. */
@RunWith(RobolectricTestRunner::class)
class ScreenDesignSystemTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * With shown = false, it waits until no node has the text, which is how a closed dialog is
     * detected. The match is exact, with a 60-second limit.
     */
    private fun waitFor(text: String, shown: Boolean = true) = compose.waitUntil(60_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() == shown
    }

    /** The painters drawn in the layout tree (Image/Icon paint through a PainterElement modifier). */
    @Suppress("UNCHECKED_CAST")
    private fun painters(node: LayoutInfo): List<Painter> =
        node.getModifierInfo().map { it.modifier }.filter { it.javaClass.simpleName == "PainterElement" }
            .map { it.javaClass.getMethod("getPainter").apply { isAccessible = true }.invoke(it) as Painter } +
            (node.javaClass.getMethod("getChildren\$ui_release").invoke(node) as List<LayoutInfo>).flatMap(::painters)

    @Test
    fun introShowsResolvedTextsAndImages() {
        ActivityScenario.launch(RootNodeActivity::class.java).use {
            waitFor("Onboarding intro page 1 title")
            // A node's Text property is a list, so each node can add several strings.
            val texts = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text))
                .fetchSemanticsNodes().flatMap { n -> n.config[SemanticsProperties.Text].map { it.text } }
            // The message lists every collected text. The check needs "Login" to be present and no
            // text that is blank or starts with "kmm_".
            assertTrue(texts.toString(), "Login" in texts && texts.none { it.isBlank() || it.startsWith("kmm_") })
            // Walks down from the root's layout node and passes if any painter drawn is a
            // BitmapPainter.
            assertTrue(painters(compose.onRoot().fetchSemanticsNode().layoutInfo).any { it is BitmapPainter })
        }
    }

    @Test
    fun shareAppDialogCancelClosesIt() {
        storeAnna()
        ActivityScenario.launch(RootNodeActivity::class.java).use {
            waitFor("Navigation bar item more")
            compose.onNodeWithText("Navigation bar item more").performClick()
            compose.waitForMoreList()
            // The item may lie outside the visible part of the list, so the scrollable node is
            // scrolled until a node with that text exists before the click.
            compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("More options item recommend app"))
            compose.onNodeWithText("More options item recommend app").performClick()
            waitFor("Share app share dialog title")
            compose.onNodeWithText("Cancel").performClick()
            // Passes only once the title is gone from the tree, so Cancel really dismissed the
            // dialog.
            waitFor("Share app share dialog title", shown = false)
        }
    }
}
