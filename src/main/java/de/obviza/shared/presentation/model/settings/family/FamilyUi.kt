/*
 * Display state with a parent-mode flag, optional first and last names, and list items.
 */
package de.obviza.shared.presentation.model.settings.family

data class FamilyUi(
    val isParentMode: Boolean,
    val firstName: String?,
    val lastName: String?,
    val itemslist: List<FamilySettingsListItemUi>
)
