package de.obviza.ui.theme

/**
 * Five shade steps that ColorPalette matches on, each carrying its number in value.
 */
enum class ColorWeight(val value: Int) {
    Weight100(100),
    Weight200(200),
    Weight300(300),
    Weight400(400),
    Weight500(500)
}
