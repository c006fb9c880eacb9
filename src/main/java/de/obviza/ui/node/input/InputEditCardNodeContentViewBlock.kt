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
class InputEditCardNodeContentViewBlock(
    private val node: InputEditCardNode,
    private val isImageLoading: MutableState<*>,
    private val richTextStyleFormatter: RichTextStyleFormatting,
    private val isDictionaryAvailable: Boolean,
    private val flag2: Boolean,
    private val cardEditInputMode: CardEditInputMode,
    private val model: InputCardPartModel,
    private val showEditOptions: Boolean,
    private val suggestions: List<*>,
    private val suggestionsLoading: Boolean,
    private val suggestionsCopyright: TextRes,
    private val onAddNoteClick: () -> Unit,
    private val onShowEditOptionsClick: () -> Unit,
    private val onHideEditOptionsClick: () -> Unit,
    private val onShowAudioOptionsClick: () -> Unit,
    private val onShowImageOptionsClick: () -> Unit,
    private val onUpdateCardText: (Any?) -> Unit,
    private val onEditNextStepClick: () -> Unit,
    private val onSuggestionClick: (Any?) -> Unit,
    private val onBackClick: () -> Unit,
    private val onOpenDictionaryClick: () -> Unit,
    private val onCancelCardEditingClick: () -> Unit,
    private val arg1: Int,
    private val arg2: Int,
    private val arg3: Int

) : @Composable () -> Unit {
    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke() {
        // Arguments go in field order; the Compose compiler adds the composer and flags. Many
        // callbacks share the type () -> Unit, so a swapped order here is easy to miss.
        node.ContentView(isImageLoading as MutableState<Boolean>,richTextStyleFormatter,isDictionaryAvailable,flag2,cardEditInputMode,model,showEditOptions,suggestions as List<HtmlSource>,suggestionsLoading,suggestionsCopyright,onAddNoteClick,onShowEditOptionsClick,onHideEditOptionsClick,onShowAudioOptionsClick,onShowImageOptionsClick,onUpdateCardText,onEditNextStepClick,onSuggestionClick,onBackClick,onOpenDictionaryClick,onCancelCardEditingClick)
    }
}
