/*
 * Draws the subject header as a lazy-list item. It calls SubjectHeader with the node as receiver,
 * which with(node) provides.
 */
package de.obviza.ui.node.activation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import de.obviza.shared.domain.model.subject.SubjectCompactInfoModel

@Composable
internal fun LazyItemScope.ActivationSubjectHeaderItem(node: ActivationNode, header: SubjectCompactInfoModel) {
    with(node) {
        SubjectHeader(model = header)
    }
}
