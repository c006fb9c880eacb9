/*
 * Supplies eight fixed color schemes, each a singleton object that fills the same eleven
 * properties of the common ThemeColor interface from ColorPalette lookups or literal ARGB values.
 * Seven of them share one light layout built on neutralLight shades, with white foreground and
 * heroAccent, and differ only in accent and the two-stop hero gradient. DarkMode keeps the same
 * weight for each role but takes its neutral shades from neutralDark. The error, shadow and record
 * values are the same in all eight. Each object's values are created once, when Kotlin first
 * initializes that object, and cannot be reassigned afterwards.
 */
package de.obviza.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import de.obviza.ui.theme.ColorWeight.Weight100
import de.obviza.ui.theme.ColorWeight.Weight200
import de.obviza.ui.theme.ColorWeight.Weight300
import de.obviza.ui.theme.ColorWeight.Weight400
import de.obviza.ui.theme.ColorWeight.Weight500

/**
 * Holds one implementation per selectable theme. This object has the same simple name as the
 * interface, so each member names de.obviza.ui.theme.common.ThemeColor in full; importing the
 * interface would clash with this object's name.
 */
object ThemeColor {

    /**
     * Accent comes from babyBlue() called with no weight, while the blendedBlue, blurryBlue,
     * orange and prettyPurple lookups take Weight400.
     */
    object BabyBlue : de.obviza.ui.theme.common.ThemeColor {
        /**
         * In all seven light themes, primary, secondary, background and avatarBackground use
         * neutralLight at weights 400, 300, 100 and 200. Between these themes, only accent and
         * heroBackground change.
         */
        override val primary: Color = ColorPalette.neutralLight(Weight400)
        override val accent: Color = ColorPalette.babyBlue()
        override val secondary: Color = ColorPalette.neutralLight(Weight300)
        override val foreground: Color = ColorPalette.white
        override val background: Color = ColorPalette.neutralLight(Weight100)
        override val heroAccent: Color = ColorPalette.white
        /**
         * Both gradient stops are literals rather than palette entries, so editing ColorPalette
         * does not change this hero background. By default, horizontalGradient spreads the list
         * from the left edge to the right edge of the drawn area, with the first color on the
         * left.
         */
        override val heroBackground: Brush =
            Brush.horizontalGradient(listOf(Color(0xFF00A3FF), Color(0xFF36C3FF)))
        override val error: Color = ColorPalette.danger(Weight400)
        override val shadow: Color = ColorPalette.black
        override val record: Color = ColorPalette.record(Weight400)
        override val avatarBackground: Color = ColorPalette.neutralLight(Weight200)
    }

    object BlendedBlue : de.obviza.ui.theme.common.ThemeColor {
        override val primary: Color = ColorPalette.neutralLight(Weight400)
        override val accent: Color = ColorPalette.blendedBlue(Weight400)
        override val secondary: Color = ColorPalette.neutralLight(Weight300)
        override val foreground: Color = ColorPalette.white
        override val background: Color = ColorPalette.neutralLight(Weight100)
        override val heroAccent: Color = ColorPalette.white
        /**
         * The left stop reuses the palette entry that accent uses, so editing
         * blendedBlue(Weight400) changes the accent and the left end of the gradient together. The
         * right end stays a fixed literal.
         */
        override val heroBackground: Brush = Brush.horizontalGradient(
            listOf(
                ColorPalette.blendedBlue(Weight400) ,
                Color(0xFF1E4D6B),
            ),
        )
        override val error: Color = ColorPalette.danger(Weight400)
        override val shadow: Color = ColorPalette.black
        override val record: Color = ColorPalette.record(Weight400)
        override val avatarBackground: Color = ColorPalette.neutralLight(Weight200)
    }

    object BlurryBlue : de.obviza.ui.theme.common.ThemeColor {
        override val primary: Color = ColorPalette.neutralLight(Weight400)
        override val accent: Color = ColorPalette.blurryBlue(Weight400)
        override val secondary: Color = ColorPalette.neutralLight(Weight300)
        override val foreground: Color = ColorPalette.white
        override val background: Color = ColorPalette.neutralLight(Weight100)
        override val heroAccent: Color = ColorPalette.white
        /**
         * This gradient is built only from literals, so it is not tied to blurryBlue(Weight400),
         * which accent uses.
         */
        override val heroBackground: Brush =
            Brush.horizontalGradient(listOf(Color(0xFF0066FF), Color(0xFF36B7FF)))
        override val error: Color = ColorPalette.danger(Weight400)
        override val shadow: Color = ColorPalette.black
        override val record: Color = ColorPalette.record(Weight400)
        override val avatarBackground: Color = ColorPalette.neutralLight(Weight200)
    }

    object Orange : de.obviza.ui.theme.common.ThemeColor {
        override val primary: Color = ColorPalette.neutralLight(Weight400)
        override val accent: Color = ColorPalette.orange(Weight400)
        override val secondary: Color = ColorPalette.neutralLight(Weight300)
        override val foreground: Color = ColorPalette.white
        override val background: Color = ColorPalette.neutralLight(Weight100)
        override val heroAccent: Color = ColorPalette.white
        /**
         * The left stop is the same orange(Weight400) value as accent, so the gradient starts
         * exactly at the accent color and ends at a literal.
         */
        override val heroBackground: Brush = Brush.horizontalGradient(
            listOf(
                ColorPalette.orange(Weight400),
                Color(0xffffa752),
            )
        )
        override val error: Color = ColorPalette.danger(Weight400)
        override val shadow: Color = ColorPalette.black
        override val record: Color = ColorPalette.record(Weight400)
        override val avatarBackground: Color = ColorPalette.neutralLight(Weight200)
    }

    /**
     * Accent comes from glibberyGreen() with no weight, and both gradient stops are literals, so
     * nothing in the code ties the accent to the hero background.
     */
    object GlibberyGreen : de.obviza.ui.theme.common.ThemeColor {
        override val primary: Color = ColorPalette.neutralLight(Weight400)
        override val accent: Color = ColorPalette.glibberyGreen()
        override val secondary: Color = ColorPalette.neutralLight(Weight300)
        override val foreground: Color = ColorPalette.white
        override val background: Color = ColorPalette.neutralLight(Weight100)
        override val heroAccent: Color = ColorPalette.white
        override val heroBackground: Brush = Brush.horizontalGradient(
            listOf(
                Color(0xFF86cd2b),
                Color(0xFF75c213),
            )
        )
        override val error: Color = ColorPalette.danger(Weight400)
        override val shadow: Color = ColorPalette.black
        override val record: Color = ColorPalette.record(Weight400)
        override val avatarBackground: Color = ColorPalette.neutralLight(Weight200)
    }

    /**
     * Secondary is declared before accent here, unlike in the other objects. The order of
     * properties in an object body has no effect on callers, and all eleven are still overridden.
     */
    object PerfectPink : de.obviza.ui.theme.common.ThemeColor {
        override val primary: Color = ColorPalette.neutralLight(Weight400)
        override val secondary: Color = ColorPalette.neutralLight(Weight300)
        override val accent: Color = ColorPalette.perfectPink()
        override val foreground: Color = ColorPalette.white
        override val background: Color = ColorPalette.neutralLight(Weight100)
        override val heroAccent: Color = ColorPalette.white
        override val heroBackground: Brush = Brush.horizontalGradient(
            listOf(
                Color(0xFFff6088),
                Color(0xFFfc7e9e),
            )
        )
        override val error: Color = ColorPalette.danger(Weight400)
        override val shadow: Color = ColorPalette.black
        override val record: Color = ColorPalette.record(Weight400)
        override val avatarBackground: Color = ColorPalette.neutralLight(Weight200)
    }

    object PrettyPurple : de.obviza.ui.theme.common.ThemeColor {
        override val primary: Color = ColorPalette.neutralLight(Weight400)
        override val accent: Color = ColorPalette.prettyPurple(Weight400)
        override val secondary: Color = ColorPalette.neutralLight(Weight300)
        override val foreground: Color = ColorPalette.white
        override val background: Color = ColorPalette.neutralLight(Weight100)
        override val heroAccent: Color = ColorPalette.white
        /**
         * Accent uses prettyPurple(Weight400), but both gradient stops are literals, so the two
         * are set independently.
         */
        override val heroBackground: Brush = Brush.horizontalGradient(
            listOf(
                Color(0xFFff00e5),
                Color(0xFFbf36ff),
            )
        )
        override val error: Color = ColorPalette.danger(Weight400)
        override val shadow: Color = ColorPalette.black
        override val record: Color = ColorPalette.record(Weight400)
        override val avatarBackground: Color = ColorPalette.neutralLight(Weight200)
    }

    /**
     * Each neutral role uses neutralDark at the same weight the light themes use with neutralLight
     * (400 primary, 300 secondary, 100 background, 200 avatarBackground). Only the neutral family
     * changes, not the role-to-weight mapping.
     */
    object DarkMode : de.obviza.ui.theme.common.ThemeColor {
        override val primary: Color = ColorPalette.neutralDark(Weight400)
        /**
         * This is the same lookup as Orange.accent, so DarkMode and Orange show the same accent
         * color.
         */
        override val accent: Color = ColorPalette.orange(Weight400)
        override val secondary: Color = ColorPalette.neutralDark(Weight300)
        /**
         * Foreground uses Weight500, which no light theme uses for any role. HeroAccent equals
         * this object's primary, whereas both are white in the light themes.
         */
        override val foreground: Color = ColorPalette.neutralDark(Weight500)
        override val background: Color = ColorPalette.neutralDark(Weight100)
        override val heroAccent: Color = ColorPalette.neutralDark(Weight400)
        override val heroBackground: Brush = Brush.horizontalGradient(
            listOf(ColorPalette.black, Color(0xFF303030))
        )
        /**
         * Error, shadow and record are identical in all eight objects, so changing one of them for
         * every theme means editing each object.
         */
        override val error: Color = ColorPalette.danger(Weight400)
        override val shadow: Color = ColorPalette.black
        override val record: Color = ColorPalette.record(Weight400)
        override val avatarBackground: Color = ColorPalette.neutralDark(Weight200)
    }

}
