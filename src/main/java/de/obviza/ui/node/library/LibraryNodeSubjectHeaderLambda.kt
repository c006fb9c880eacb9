/*
 * Lazy-list item content that shows one subject header through the node.
 */
package de.obviza.ui.node.library

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import de.obviza.shared.domain.model.subject.SubjectCompactInfoModel

internal class LibraryNodeSubjectHeaderLambda(
    private val node: LibraryNode,
    private val header: SubjectCompactInfoModel,
) : (@Composable (LazyItemScope) -> Unit) {

    @Composable
    override operator fun invoke(@Suppress("UNUSED_PARAMETER") scope: LazyItemScope) {
        // The item scope is not used here, so the header gets no placement animation, unlike the
        // divider and unit items.
        node.SubjectHeader(header)
    }
}
