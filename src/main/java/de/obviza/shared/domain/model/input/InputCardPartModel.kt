/*
 * Describes one side of a card: its language icon and ISO code, text, note, images and audio
 * entries.
 */
package de.obviza.shared.domain.model.input

import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.enums.SupportedLanguage
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType

/**
 * Every field has a default, so a no-argument call gives a part with the OTHER language, text and
 * note from emptyString(), no media and hasContent false; hasContent is stored, not derived from
 * the other fields.
 */
data class InputCardPartModel(
    val languageIcon: ImageRes = SupportedLanguage.OTHER.flag,
    val languageIso: String = SupportedLanguage.OTHER.isoCode,
    val text: String = emptyString(),
    val note: String = emptyString(),
    val images: List<ImageResType> = emptyList(),
    val audios: List<InputCardAudioModel> = emptyList(),
    val hasContent: Boolean = false,
)
