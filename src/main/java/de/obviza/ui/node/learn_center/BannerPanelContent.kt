/*
 * Renders a learn center banner for one LearnCenterBannerModel fixed at construction: invoke
 * passes the model's image, title, text and closable flag, plus the stored action and close
 * callbacks, to LearnCenterBanner with horizontal padding4.
 */
package de.obviza.ui.node.learn_center

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.model.learn_center.LearnCenterBannerModel
import de.obviza.ui.theme.Dimen

internal class BannerPanelContent(
    private val model: LearnCenterBannerModel,
    private val onAction: () -> Unit,
    private val onClose: () -> Unit
) {

    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        LearnCenterBanner(
            Modifier.padding(horizontal = Dimen.padding4),
            model.image,
            model.title,
            model.text,
            model.closable,
            onAction,
            onClose
        )
    }
}
