/*
 * Holds one avatar group: its name, current avatar, member avatars, availability and unlock rule.
 */
package de.obviza.sync2.ui.preferences.new_pref.avatar

data class AvatarGroup(
    val avatarName: String? = "",
    var currentAvatar: Avatar?,
    val avatars: List<Avatar>,
    val isAvailable: Boolean,
    val rule: Rule?
)
