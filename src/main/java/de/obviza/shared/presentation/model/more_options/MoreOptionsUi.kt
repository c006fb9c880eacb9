/*
 * Display state for more options: element list, full name, family number, points and an optional
 * info block.
 */
package de.obviza.shared.presentation.model.more_options

data class MoreOptionsUi(
    val items: List<MoreOptionsElementUi>,
    val fullName: String,
    val familyNumber: String,
    val stabiloePoints: Int,
    val infoBlock: MoreOptionsInfoBlockUi?
)
