/*
 * Bundles the arguments of the node's CardActions composable into an object that can be invoked as
 * a composable lambda, then replays them in one call.
 */
package de.obviza.ui.node.input

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.model.input.InputCardAudioModel
import de.obviza.shared.domain.res.ImageResType
import de.obviza.ui.composable.rich_text.RichTextStyleFormatting

class InputEditCardNodeCardActionsBlock(
    private val node: InputEditCardNode,
    private val showEditOptions: Boolean,
    private val richTextStyleFormatter: RichTextStyleFormatting,
    private val note: String,
    private val audios: List<*>,
    private val images: List<*>,
    private val onAddNoteClick: () -> Unit,
    private val onShowEditOptionsClick: () -> Unit,
    private val onHideEditOptionsClick: () -> Unit,
    private val onShowAudioOptionsClick: () -> Unit,
    private val onShowImageOptionsClick: () -> Unit,
    private val arg1: Int,
    private val arg2: Int

) : @Composable () -> Unit {
    /**
     * The list casts are unchecked because of type erasure, so audios must hold
     * InputCardAudioModel and images must hold ImageResType values; a wrong element type fails
     * only where an element is read, not at this cast.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke() {
        // Arguments go in field order of node.CardActions; the Compose compiler adds the composer
        // and flags. Keep this order when editing either side.
        node.CardActions(showEditOptions,richTextStyleFormatter,note,audios as List<InputCardAudioModel>,images as List<ImageResType>,onAddNoteClick,onShowEditOptionsClick,onHideEditOptionsClick,onShowAudioOptionsClick,onShowImageOptionsClick)
    }
}
