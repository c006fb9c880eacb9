/*
 * Holds one avatar's id, image URL and a mutable selection flag.
 */
package de.obviza.sync2.ui.preferences.new_pref.avatar

data class Avatar(
        val id: String,
        val imageUrl: String,
        var isSelected: Boolean
)
