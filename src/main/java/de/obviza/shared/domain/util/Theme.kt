/*
 * Selectable color themes as singletons named by a string; getThemeByName maps a name back to its
 * object and getThemesList returns all eight in a fixed order.
 */
package de.obviza.shared.domain.util

/**
 * The name is both the toString result and the key that getThemeByName matches, so renaming a
 * theme changes which strings resolve to it.
 */
sealed class Theme(val name: String) {

    object Orange : Theme(name = "Orange")

    object DarkMode : Theme(name = "DarkMode")

    object PerfectPink : Theme(name = "PerfectPink")

    object BlendedBlue : Theme(name = "BlendedBlue")

    object PrettyPurple : Theme(name = "PrettyPurple")

    object BabyBlue : Theme(name = "BabyBlue")

    object BlurryBlue : Theme(name = "BlurryBlue")

    object GlibberyGreen : Theme(name = "GlibberyGreen")

    override fun toString(): String {
        return name
    }

    companion object {
        /**
         * Matching is exact and case-sensitive: "DarkMode" gives DarkMode, but "darkmode", null or
         * an unknown name falls back to Orange, so Orange needs no branch of its own.
         */
        fun getThemeByName(name: String?): Theme {
            return when (name) {
                PrettyPurple.toString() -> PrettyPurple
                BlurryBlue.toString() -> BlurryBlue
                DarkMode.toString() -> DarkMode
                BlendedBlue.toString() -> BlendedBlue
                PerfectPink.toString() -> PerfectPink
                BabyBlue.toString() -> BabyBlue
                GlibberyGreen.toString() -> GlibberyGreen
                else -> Orange
            }
        }

        /**
         * Builds a new list on each call; Orange comes first, and the order here is the order
         * callers receive.
         */
        fun getThemesList(): List<Theme> {
            return listOf(
                Orange,
                DarkMode,
                PerfectPink,
                BlendedBlue,
                PrettyPurple,
                BabyBlue,
                BlurryBlue,
                GlibberyGreen
            )
        }
    }
}
