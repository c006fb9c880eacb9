/*
 * Carries out navigation for the card input flow: word search, the subject and unit pickers, the
 * card summary, card editing and image cropping. Each overridden call goes to the
 * InputNavigatorDelegate first and is then turned into a QCoordinator operation: route,
 * replaceLast, popBack by bundle class, or popTo by bundle class. The subject, unit and crop
 * screens can pop with a result, which is written onto the coordinator through its own extension
 * before the screen is removed. Some moves run inside overrideNavTransition with
 * MaterialSharedAxisTransitionFade, and opening system app info goes through the IntentProvider
 * instead of the coordinator.
 */
package de.obviza.ui.navigation.impl

import de.obviza.shared.domain.model.dictionary.bundle.DictionaryDataBundle
import de.obviza.shared.domain.model.home.bundle.HomeDataBundle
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
import de.obviza.shared.domain.util.IntentProvider
import de.obviza.shared.presentation.navigation.delegate.InputNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.MaterialSharedAxisTransitionFade
import de.obviza.ui.navigation.overrideNavTransition
import de.obviza.ui.navigation.extension.setInputCropImageResult
import de.obviza.ui.navigation.extension.setInputSelectSubjectResult
import de.obviza.ui.navigation.extension.setInputSelectUnitResult
import de.obviza.ui.navigation.extension.popBack
import de.obviza.ui.navigation.extension.popTo

class InputNodeNavigatorImpl(
	private val coordinator: QCoordinator,
	private val delegate: InputNavigatorDelegate,
	private val intentProvider: IntentProvider
) : InputNavigatorDelegate by delegate {

	// FROM input home

	override fun navigateToInputSearchWordFromInputHome(bundle: InputSearchWordDataBundle) {
		delegate.navigateToInputSearchWordFromInputHome(bundle)
		// Inside the overrideNavTransition block the coordinator is the receiver, so route here is
		// coordinator.route run under the fade transition. The plain coordinator.route calls
		// elsewhere in this class carry no override.
		coordinator.overrideNavTransition(MaterialSharedAxisTransitionFade) {
			route(bundle)
		}
	}

	override fun navigateToInputSelectUnitFromInputHome(bundle: InputSelectUnitDataBundle) {
		delegate.navigateToInputSelectUnitFromInputHome(bundle)
		coordinator.route(bundle)
	}

	override fun navigateToBasketSummaryFromInputHome(bundle: BasketSummaryDataBundle) {
		delegate.navigateToBasketSummaryFromInputHome(bundle)
		coordinator.route(bundle)
	}

	// FROM InputSearchWordDataBundle

	override fun popBackFromInputSearchWord() {
		delegate.popBackFromInputSearchWord()
		// Every plain pop in this class names the screen being left by its bundle class, not by
		// position.
		coordinator.popBack(InputSearchWordDataBundle::class)
	}

	override fun navigateToInputCardSummaryFromInputSearchWord(bundle: InputCardSummaryDataBundle) {
		delegate.navigateToInputCardSummaryFromInputSearchWord(bundle)
		coordinator.route(bundle)
	}

	override fun navigateToInputSelectSubjectFromInputSearchWord(bundle: InputSelectSubjectDataBundle) {
		delegate.navigateToInputSelectSubjectFromInputSearchWord(bundle)
		coordinator.route(bundle)
	}

	override fun navigateToBasketSummaryFromInputSearchWord(bundle: BasketSummaryDataBundle) {
		delegate.navigateToBasketSummaryFromInputSearchWord(bundle)
		coordinator.route(bundle)
	}

	// FROM InputSelectSubjectDataBundle

	override fun popBackFromInputSelectSubject() {
		delegate.popBackFromInputSelectSubject()
		coordinator.popBack(InputSelectSubjectDataBundle::class)
	}

	override fun popBackFromInputSelectSubjectWithResult(
		bundle: InputSelectSubjectResultDataBundle
	) {
		delegate.popBackFromInputSelectSubjectWithResult(bundle)

		// The result is stored before popBack, so it is already set on the coordinator by the time
		// the subject entry is removed. Swapping these two lines would pop first and store the
		// result afterwards.
		coordinator.setInputSelectSubjectResult(bundle)
		coordinator.popBack(InputSelectSubjectDataBundle::class)
	}

	override fun navigateToInputSelectUnitFromInputSelectSubject(
		bundle: InputSelectUnitDataBundle
	) {
		delegate.navigateToInputSelectUnitFromInputSelectSubject(bundle)
		coordinator.route(bundle)
	}

	override fun navigateToBasketSummaryFromInputSelectSubject(bundle: BasketSummaryDataBundle) {
		delegate.navigateToBasketSummaryFromInputSelectSubject(bundle)
		coordinator.route(bundle)
	}

	// FROM InputSelectUnitDataBundle

	override fun popBackFromInputSelectUnit() {
		delegate.popBackFromInputSelectUnit()
		coordinator.popBack(InputSelectUnitDataBundle::class)
	}

	override fun popBackFromInputSelectUnitWithResult(bundle: InputSelectUnitResultDataBundle) {
		delegate.popBackFromInputSelectUnitWithResult(bundle)

		// As with the subject picker, the result is written before any entry is removed, whichever
		// of the two branches below runs.
		coordinator.setInputSelectUnitResult(bundle)

		// When opened through subject selection, the unit picker sits above the subject screen.
		// inclusively = true removes both, so neither picker stays on the stack. Otherwise only
		// the unit screen is popped.
		if (bundle.isFromSelectSubject) {
			// from InputSelectSubjectScreen
			coordinator.popTo(InputSelectSubjectDataBundle::class, inclusively = true)
		} else {
			// from InputSelectUnitScreen
			coordinator.popBack(InputSelectUnitDataBundle::class)
		}
	}

	override fun navigateToInputEditCardFromInputSelectUnit(bundle: InputEditCardDataBundle) {
		delegate.navigateToInputEditCardFromInputSelectUnit(bundle)
		coordinator.route(bundle)
	}

	override fun navigateToInputCardSummaryFromInputSelectUnit(
		bundle: InputCardSummaryDataBundle
	) {
		delegate.navigateToInputCardSummaryFromInputSelectUnit(bundle)
		coordinator.route(bundle)
	}

	// FROM InputCardSummaryDataBundle

	override fun popBackFromInputCardSummary() {
		delegate.popBackFromInputCardSummary()
		coordinator.popBack(InputCardSummaryDataBundle::class)
	}

	override fun navigateToInputEditCardFromInputCardSummary(bundle: InputEditCardDataBundle) {
		delegate.navigateToInputEditCardFromInputCardSummary(bundle)
		// Opening the editor from the summary calls replaceLast under the fade transition.
		// navigateToNextInputEditCardFromInputCardSummary below calls replaceLast without
		// overriding the transition.
		coordinator.overrideNavTransition(MaterialSharedAxisTransitionFade) {
			replaceLast(bundle)
		}
	}

	override fun navigateToNextInputEditCardFromInputCardSummary(bundle: InputEditCardDataBundle) {
		delegate.navigateToNextInputEditCardFromInputCardSummary(bundle)
		coordinator.replaceLast(bundle)
	}

	override fun navigateToDictionaryFromInputCardSummary(bundle: DictionaryDataBundle) {
		delegate.navigateToDictionaryFromInputCardSummary(bundle)
		// Dictionary and unit selection from the summary use route, while the moves between
		// summary and editor use replaceLast.
		coordinator.route(bundle)
	}

	override fun navigateToInputSelectUnitFromInputCardSummary(
		bundle: InputSelectUnitDataBundle
	) {
		delegate.navigateToInputSelectUnitFromInputCardSummary(bundle)
		coordinator.route(bundle)
	}

	override fun popBackFromInputEditCardToHome() {
		delegate.popBackFromInputEditCardToHome()
		// inclusively = false keeps Home on the stack and removes every entry above it.
		coordinator.popTo(HomeDataBundle::class, inclusively = false)
	}

	// FROM InputEditCardDataBundle

	override fun popBackFromInputEditCard() {
		delegate.popBackFromInputEditCard()
		coordinator.popBack(InputEditCardDataBundle::class)
	}

	override fun navigateToInputCardSummaryFromInputEditCard(bundle: InputCardSummaryDataBundle) {
		delegate.navigateToInputCardSummaryFromInputEditCard(bundle)
		coordinator.overrideNavTransition(MaterialSharedAxisTransitionFade) {
			// Going back to the summary from the editor mirrors
			// navigateToInputEditCardFromInputCardSummary: it calls replaceLast under the fade
			// transition.
			replaceLast(bundle)
		}
	}

	override fun navigateToDictionaryFromInputEditCard(bundle: DictionaryDataBundle) {
		delegate.navigateToDictionaryFromInputEditCard(bundle)
		coordinator.route(bundle)
	}

	override fun navigateToInputCropImageFromInputEditCard(bundle: InputCropImageDataBundle) {
		delegate.navigateToInputCropImageFromInputEditCard(bundle)
		// The crop screen is routed with the fade transition. Its result comes back through
		// popBackFromInputCropImageWithResult.
		coordinator.overrideNavTransition(MaterialSharedAxisTransitionFade) {
			route(bundle)
		}
	}

	override fun navigateToSystemAppInfoFromInputEditCard(bundle: SystemAppInfoDataBundle) {
		delegate.navigateToSystemAppInfoFromInputEditCard(bundle)
		// No coordinator call follows, so the stack is unchanged; the system app info request goes
		// only to the IntentProvider.
		intentProvider.openSystemAppInfo(bundle)
	}

	// FROM InputCropImageDataBundle

	override fun popBackFromInputCropImage() {
		delegate.popBackFromInputCropImage()
		coordinator.popBack(InputCropImageDataBundle::class)
	}

	override fun popBackFromInputCropImageWithResult(bundle: InputCropImageResultDataBundle) {
		delegate.popBackFromInputCropImageWithResult(bundle)
		// Like the subject and unit pickers, the crop result is set on the coordinator before the
		// crop entry is popped.
		coordinator.setInputCropImageResult(bundle)
		coordinator.popBack(InputCropImageDataBundle::class)
	}
}
