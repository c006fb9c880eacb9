package de.obviza.ui.node.input

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.model.input.InputCardAudioModel
import de.obviza.shared.domain.res.ImageResType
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

) : @Composable () -> Unit {
    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke() {
        // Arguments go in field order of node.CardActions; the Compose compiler adds the composer
        // and flags. Keep this order when editing either side.
        node.CardActions(flag,formatting,text,list1 as List<InputCardAudioModel>,list2 as List<ImageResType>,onAction1,onAction2,onAction3,onAction4,onAction5)
    }
}
