package de.obviza.ui.node.dictionary.composable

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.model.dictionary.DictionaryCopyrightModel
import de.obviza.ui.theme.Dimen

@Composable
fun LazyItemScope.CopyrightItem(dictionaryCopyright: DictionaryCopyrightModel) {
    // Only the model's text is shown, with Dimen.padding2 of space above it.
    PONSCopyright(modifier = Modifier.padding(top = Dimen.padding2), res = dictionaryCopyright.text)
}
