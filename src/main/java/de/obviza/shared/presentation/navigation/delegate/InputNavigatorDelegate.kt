/*
 * Navigation callbacks for the card input flow, linking input home, word search, subject and unit
 * selection, card summary, card editing, image cropping, dictionary, basket summary and system app
 * info. Forward methods are named by target and source and take the target's bundle. Selection
 * screens and crop have paired pop backs, one plain and one carrying a result bundle. Edit card
 * and card summary route to each other, and summary can also open the next edit card, so the flow
 * may alternate between them.
 */
package de.obviza.shared.presentation.navigation.delegate

import de.obviza.shared.domain.model.dictionary.bundle.DictionaryDataBundle
import de.obviza.shared.domain.model.input.bundle.InputCardSummaryDataBundle
import de.obviza.shared.domain.model.input.bundle.InputCropImageDataBundle
import de.obviza.shared.domain.model.input.bundle.InputCropImageResultDataBundle
import de.obviza.shared.domain.model.input.bundle.InputEditCardDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSearchWordDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectSubjectDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectSubjectResultDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitResultDataBundle
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle

interface InputNavigatorDelegate {
    fun navigateToInputSearchWordFromInputHome(bundle: InputSearchWordDataBundle)
    fun navigateToInputSelectUnitFromInputHome(bundle: InputSelectUnitDataBundle)
    fun navigateToBasketSummaryFromInputHome(bundle: BasketSummaryDataBundle)
    fun navigateToInputSelectSubjectFromInputSearchWord(bundle: InputSelectSubjectDataBundle)
    fun navigateToInputCardSummaryFromInputSearchWord(bundle: InputCardSummaryDataBundle)
    /**
     * Named to return to input home, separate from the plain popBackFromInputEditCard further
     * down.
     */
    fun popBackFromInputEditCardToHome()
    fun navigateToDictionaryFromInputCardSummary(bundle: DictionaryDataBundle)
    fun navigateToInputEditCardFromInputCardSummary(bundle: InputEditCardDataBundle)
    fun navigateToInputCropImageFromInputEditCard(bundle: InputCropImageDataBundle)
    fun popBackFromInputCardSummary()
    /**
     * Subject and unit selection each return either a typed result bundle or nothing.
     */
    fun popBackFromInputSelectSubjectWithResult(bundle: InputSelectSubjectResultDataBundle)
    fun popBackFromInputSelectSubject()
    fun popBackFromInputSelectUnitWithResult(bundle: InputSelectUnitResultDataBundle)
    fun popBackFromInputSelectUnit()
    fun navigateToInputSelectUnitFromInputSelectSubject(bundle: InputSelectUnitDataBundle)
    /**
     * A separate entry from navigateToInputEditCardFromInputCardSummary, taking the same
     * InputEditCardDataBundle type.
     */
    fun navigateToNextInputEditCardFromInputCardSummary(bundle: InputEditCardDataBundle)
    fun popBackFromInputEditCard()
    fun navigateToSystemAppInfoFromInputEditCard(bundle: SystemAppInfoDataBundle)
    fun navigateToInputSelectUnitFromInputCardSummary(bundle: InputSelectUnitDataBundle)
    fun navigateToInputEditCardFromInputSelectUnit(bundle: InputEditCardDataBundle)
    fun navigateToInputCardSummaryFromInputEditCard(bundle: InputCardSummaryDataBundle)
    fun popBackFromInputSearchWord()
    /**
     * The crop result comes back as InputCropImageResultDataBundle, paired with the
     * InputCropImageDataBundle sent when opening crop.
     */
    fun popBackFromInputCropImageWithResult(bundle: InputCropImageResultDataBundle)
    fun popBackFromInputCropImage()
    fun navigateToInputCardSummaryFromInputSelectUnit(bundle: InputCardSummaryDataBundle)
    fun navigateToDictionaryFromInputEditCard(bundle: DictionaryDataBundle)
    /**
     * Basket summary is reachable from home, word search and subject selection, each with a
     * BasketSummaryDataBundle.
     */
    fun navigateToBasketSummaryFromInputSearchWord(bundle: BasketSummaryDataBundle)
    fun navigateToBasketSummaryFromInputSelectSubject(bundle: BasketSummaryDataBundle)
}
