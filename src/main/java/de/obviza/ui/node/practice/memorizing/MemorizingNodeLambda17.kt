/*
 * Keeps the arguments of one MemorizingNode.contentLambda call so that the same call can be
 * repeated later with a new Composer and int. Each constructor parameter is stored as a public
 * field and passed back in declaration order. The two ints `$$flags` and `$$changed` follow, and
 * then the two values given to invoke.
 */
package de.obviza.ui.node.practice.memorizing

import androidx.compose.runtime.Composer
import de.obviza.shared.domain.model.practice.memorizing.MemorizingCardModel
import de.obviza.shared.domain.model.practice.memorizing.MemorizingMetadataModel
import de.obviza.shared.domain.model.practice.memorizing.MemorizingSettingsModel
import de.obviza.shared.domain.model.practice.practice.PracticeAudioModel
import de.obviza.shared.domain.res.ImageResType

/**
 * All fields are vals, so every repeat uses the values captured when this object was created, and
 * changed state needs a new instance.
 */
public class MemorizingNodeLambda17(
    @JvmField
    public val `$this_contentLambda`: MemorizingNode,
    @JvmField
    public val `$isVisible`: Boolean,
    @JvmField
    public val `$uiState`: MemorizingCardModel,
    @JvmField
    public val `$metaData`: MemorizingMetadataModel,
    @JvmField
    public val `$memorizingSettingsUi`: MemorizingSettingsModel,
    @JvmField
    public val `$viewModelIntent`: () -> Unit,
    @JvmField
    public val `$onFavoriteToggle`: () -> Unit,
    @JvmField
    public val `$onSettingsClick`: () -> Unit,
    @JvmField
    public val `$onCrossClick`: () -> Unit,
    @JvmField
    public val `$onShareClick`: () -> Unit,
    @JvmField
    public val `$onImageClick`: (ImageResType) -> Unit,
    @JvmField
    public val `$onAudioClick`: (PracticeAudioModel) -> Unit,
    @JvmField
    public val `$onShowMoreOptionClick`: () -> Unit,
    @JvmField
    public val `$$flags`: Int,
    @JvmField
    public val `$$changed`: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * p1 and p2 are appended after the stored values, so the argument order here has to match
     * contentLambda's parameter list exactly.
     */
    override fun invoke(p1: Composer, p2: Int) {
        // Restart lambda: forwards every captured value plus the composer and its flags
        this.`$this_contentLambda`.contentLambda(
            `$isVisible`,
            `$uiState`,
            `$metaData`,
            `$memorizingSettingsUi`,
            `$viewModelIntent`,
            `$onFavoriteToggle`,
            `$onSettingsClick`,
            `$onCrossClick`,
            `$onShareClick`,
            `$onImageClick`,
            `$onAudioClick`,
            `$onShowMoreOptionClick`,
            `$$flags`,
            `$$changed`,
            p1,
            p2,
        )
    }
}
