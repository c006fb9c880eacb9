package de.obviza.ui.node.settings.family

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.model.settings.family_settings.FamilyMemberDetailsModel

@JvmInline
internal value class UserContentViewChild(val params: Pair<FamilyMemberDetailsModel, FamilyMemberDetailsNode>) {

    @Composable
    operator fun invoke() = params.run {
        // The pair holds the model first and the node second. Last practice date visibility is
        // true exactly when the member has no subjects.
        this.component2().ChildAccount(
            name = component1().name,
            lastPracticeDate = component1().lastPracticeDate,
            avatar = component1().avatar,
            isPremium = component1().isPremium,
            lastPracticeDateVisibility = component1().subjects.isEmpty()
        )
    }
}
