package de.obviza.ui.node.input

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import de.obviza.shared.domain.model.enums.CardEditInputMode
import de.obviza.shared.domain.model.input.InputCardPartModel
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.rich_text.RichTextStyleFormatting

/**
 * Holds every value the composable block needs so the block can be passed around as a (Composer,
 * Int) -> Unit. All work is forwarded to node.composeLambda24.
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

) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, value: Int) {
        // Arguments go in field order, with composer and value last. Many callbacks share the type
        // () -> Unit, so a swapped order here is easy to miss.
        node.composeLambda24(state,formatting,flag1,flag2,mode,model,flag3,list,flag4,res,onAction1,onAction2,onAction3,onAction4,onAction5,onValueChange1,onAction6,onValueChange2,onAction7,onAction8,onAction9,arg1,arg2,arg3,composer,value)
    }
}
