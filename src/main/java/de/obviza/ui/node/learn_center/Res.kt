package de.obviza.ui.node.learn_center

import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.stringResource

/**
 * Texts and images of the learn center list that have no TextRes/ImageRes member of their own.
 */
@Suppress("ClassName", "ObjectPropertyName")
internal object Res {
    object string {
        val fewer_chapters_for_free_title = TextRes("kmm_fewer_chapters_for_free_title")
        val fewer_chapters_for_free_subtitle = TextRes("kmm_fewer_chapters_for_free_subtitle")
        val get_full_access = TextRes("kmm_get_full_access")
    }

    object image {
        val lock = ImageRes.IcoLock
    }
}

internal fun TextRes.localized(): String = stringResource(this)
