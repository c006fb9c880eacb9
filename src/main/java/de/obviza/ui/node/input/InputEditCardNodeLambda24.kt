package de.obviza.ui.node.input

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.enums.CardEditInputMode
import de.obviza.shared.domain.model.input.InputCardPartModel
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.rich_text.RichTextStyleFormatting

/**
 * Holds every value the composable block needs so the block can be passed around as a (Composer,
 * Int) -> Unit. All work is forwarded to node.ContentView.
 */
class InputEditCardNodeLambda24(
    private val node: InputEditCardNode,
    private val state: MutableState<*>,
    private val formatting: RichTextStyleFormatting,
    private val flag1: Boolean,
    private val flag2: Boolean,
    private val mode: CardEditInputMode,
    private val model: InputCardPartModel,
    private val flag3: Boolean,
    private val list: List<*>,
    private val flag4: Boolean,
    private val res: TextRes,
    private val onAction1: () -> Unit,
    private val onAction2: () -> Unit,
    private val onAction3: () -> Unit,
    private val onAction4: () -> Unit,
    private val onAction5: () -> Unit,
    private val onValueChange1: (Any?) -> Unit,
    private val onAction6: () -> Unit,
    private val onValueChange2: (Any?) -> Unit,
    private val onAction7: () -> Unit,
    private val onAction8: () -> Unit,
    private val onAction9: () -> Unit,
    private val arg1: Int,
    private val arg2: Int,
    private val arg3: Int

) : @Composable () -> Unit {
    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke() {
        // Arguments go in field order; the Compose compiler adds the composer and flags. Many
        // callbacks share the type () -> Unit, so a swapped order here is easy to miss.
        node.ContentView(state as MutableState<Boolean>,formatting,flag1,flag2,mode,model,flag3,list as List<HtmlSource>,flag4,res,onAction1,onAction2,onAction3,onAction4,onAction5,onValueChange1,onAction6,onValueChange2,onAction7,onAction8,onAction9)
    }
}
