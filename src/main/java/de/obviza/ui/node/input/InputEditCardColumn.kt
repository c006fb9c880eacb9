/*
 * Lays out one card part of the edit-card screen as a vertical stack: a language header that
 * cross-fades when its icon changes, the editable text area with its suggestions, and the row of
 * note, audio, image and edit-option actions. All data comes from the given card part and flags.
 * Every user interaction is passed straight out through the callback parameters, so the composable
 * keeps no remembered state of its own and only forwards the shared focus flag it receives.
 */
package de.obviza.ui.node.input

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.input.InputCardPartModel
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.rich_text.RichTextStyleFormatting
import de.obviza.ui.theme.Dimen

@Composable
private fun InputEditCardColumn(
    cardPart: InputCardPartModel,
    node: InputEditCardNode,
    formatting: RichTextStyleFormatting,
    focusState: MutableState<Boolean>,
    suggestions: List<HtmlSource>,
    suggestionsLoading: Boolean,
    copyright: TextRes?,
    onTextUpdate: (text: String) -> Unit,
    onSuggestionClick: (suggestion: HtmlSource) -> Unit,
    showEditOptions: Boolean,
    onAddNoteClick: () -> Unit,
    onShowEditOptionsClick: () -> Unit,
    onHideEditOptionsClick: () -> Unit,
    onShowAudioOptionsClick: () -> Unit,
    onShowImageOptionsClick: () -> Unit,
) {
    // The bottom padding uses padding4 instead of padding3, so the gap below the action row can
    // differ from the other three sides. Children are spaced padding3 apart.
    Column(
        modifier = Modifier
            .padding(
                start = Dimen.padding3,
                top = Dimen.padding3,
                end = Dimen.padding3,
                bottom = Dimen.padding4
            ),
        verticalArrangement = Arrangement.spacedBy(Dimen.padding3),
        horizontalAlignment = Alignment.Start
    ) {
        // Keyed on languageIcon, so the header animates only when the icon value changes, with the
        // old and new headers fading at the same time.
        AnimatedContent(
            targetState = cardPart.languageIcon,
            transitionSpec = {
                fadeIn() togetherWith fadeOut()
            },
        ) { language ->
            CardHeader(
                modifier = Modifier,
                icon = language,
            )
        }
        // weight(1f) gives the content whatever height the header and actions leave over, so it
        // grows or shrinks with the available space.
        node.CardContent(
            modifier = Modifier.weight(1f),
            richTextStyleFormatter = formatting,
            isImageLoading = focusState,
            text = cardPart.text,
            suggestions = suggestions,
            suggestionsLoading = suggestionsLoading,
            suggestionsCopyright = copyright,
            onTextChange = onTextUpdate,
            onSuggestionClick = onSuggestionClick,
        )
        node.CardActions(
            showEditOptions = showEditOptions,
            richTextStyleFormatter = formatting,
            note = cardPart.note,
            audios = cardPart.audios,
            images = cardPart.images,
            onAddNoteClick = onAddNoteClick,
            onShowEditOptionsClick = onShowEditOptionsClick,
            onHideEditOptionsClick = onHideEditOptionsClick,
            onShowAudioOptionsClick = onShowAudioOptionsClick,
            onShowImageOptionsClick = onShowImageOptionsClick,
        )
    }
}
