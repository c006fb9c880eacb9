/*
 * Pairs a title with a list of TextRes lines for one feature.
 */
package de.obviza.shared.domain.model.basket

import de.obviza.shared.domain.res.TextRes

data class PackageFeatureItemInfoModel(
    val title: TextRes,
    val data: List<TextRes>,
)
