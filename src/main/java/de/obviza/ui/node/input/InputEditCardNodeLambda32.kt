package de.obviza.ui.node.input

import androidx.compose.runtime.Composer
import de.obviza.ui.composable.rich_text.RichTextStyleFormatting

/**
 * Carries the block's inputs as a (Composer, Int) -> Unit.
 */
class InputEditCardNodeLambda32(
    private val node: InputEditCardNode,
    private val flag: Boolean,
    private val formatting: RichTextStyleFormatting,
    private val text: String,
    private val list1: List<*>,
    private val list2: List<*>,
    private val onAction1: () -> Unit,
    private val onAction2: () -> Unit,
    private val onAction3: () -> Unit,
    private val onAction4: () -> Unit,
    private val onAction5: () -> Unit,
    private val arg1: Int,
    private val arg2: Int

) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, value: Int) {
        // Arguments go in field order, then composer and value. Keep this order when editing
        // either side.
        node.composeLambda32(flag,formatting,text,list1,list2,onAction1,onAction2,onAction3,onAction4,onAction5,arg1,arg2,composer,value)
    }
}
