/*
 * Groups a title, an item prefix, item texts and footer entries, all held as TextRes values.
 */
package de.obviza.shared.domain.model.basket

import de.obviza.shared.domain.res.TextRes

data class PackageAdditionalInfoModel(
    val title: TextRes,
    val itemPrefix: TextRes,
    val items: List<TextRes>,
    val footerItems: List<FooterItemModel>
) {
    /**
     * actionId is nullable, so a footer entry may have no action.
     */
    data class FooterItemModel(
        val text: TextRes,
        val actionId: String?,
    )
}
