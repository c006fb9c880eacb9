/*
 * Navigation callbacks for the dictionary flow: moving from dictionary home into a dictionary, two
 * plain pop-back variants, a pop back carrying a DictionaryResultDataBundle, and forward routes to
 * packages and prices or to input subject selection.
 */
package de.obviza.shared.presentation.navigation.delegate

import de.obviza.shared.domain.model.basket.bundle.PackagesAndPricesDataBundle
import de.obviza.shared.domain.model.dictionary.bundle.DictionaryDataBundle
import de.obviza.shared.domain.model.input.bundle.DictionaryResultDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectSubjectDataBundle

interface DictionaryNavigatorDelegate {
    fun navigateToDictionaryFromDictionaryHome(bundle: DictionaryDataBundle)
    fun popBackFromDictionaryToHome()
    fun popBackFromDictionary()
    fun popBackFromDictionaryWithResult(result: DictionaryResultDataBundle)
    fun navigateToPackagesAndPricesFromDictionary(bundle: PackagesAndPricesDataBundle)
    fun navigateToInputSelectSubjectFromDictionary(bundle: InputSelectSubjectDataBundle)
}
