package de.obviza.shared.presentation.viewmodel.dictionary.home

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.interactor.dictionary.DictionaryCopyrightGetInteractor
import de.obviza.shared.domain.interactor.dictionary.DictionaryLanguagesListFlowInteractor
import de.obviza.shared.domain.interactor.dictionary.DictionaryLanguagesListLoaderInteractor
import de.obviza.shared.domain.interactor.dictionary.DictionarySelectLanguagesSetInteractor
import de.obviza.shared.domain.model.dictionary.bundle.DictionaryDataBundle
import de.obviza.shared.presentation.viewmodel.dictionary.home.DictionaryHomeViewContract.Action
import de.obviza.shared.presentation.viewmodel.dictionary.home.DictionaryHomeViewContract.Intent
import de.obviza.shared.presentation.viewmodel.dictionary.home.DictionaryHomeViewContract.State
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DictionaryHomeViewModel(
    dispatcherProvider: DispatcherProvider,
    private val dictionarySelectLanguagesSetInteractor: DictionarySelectLanguagesSetInteractor,
    private val dictionaryLanguagesListFlowInteractor: DictionaryLanguagesListFlowInteractor,
    private val dictionaryLanguagesListLoaderInteractor: DictionaryLanguagesListLoaderInteractor,
    private val dictionaryCopyrightGetInteractor: DictionaryCopyrightGetInteractor,
) :
    BaseViewModel<State, Intent, Action>(
        State(),
        dispatcherProvider
    ) {

    override fun obtainIntent(intent: Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is Intent.LoadAllData -> {
                obtainIntent(Intent.InternalCollectListData)
                initialize {
                    obtainIntent(Intent.InternalLoadCopyright)
                    obtainIntent(Intent.InternalLoadListData)
                }
            }
            is Intent.InternalCollectListData -> {
                collectListData()
            }
            is Intent.ClickNewSearch -> {
                clickNewSearch()
            }
            is Intent.ClickSelectTranslation -> {
                selectDictionaryLanguage(intent.itemIndex)
            }
            is Intent.InternalLoadListData -> {
                loadListData()
            }
            is Intent.InternalLoadCopyright -> {
                loadCopyright()
            }
        }
    }

    /**
     * Only a successful result changes state, so a failure leaves dictionaryCopyright as it was.
     */
    private fun loadCopyright(): Job = vmScope.launch(dispatcherProvider.io) {
        dictionaryCopyrightGetInteractor.exec()
            .onSuccess { copyrightData ->
                updateState {
                    copy(dictionaryCopyright = copyrightData)
                }
            }
    }

    /**
     * The loader's return value is not used. Languages reach state only through collectListData.
     */
    private fun loadListData(): Job = vmScope.launch(dispatcherProvider.default) {
        dictionaryLanguagesListLoaderInteractor.exec()
    }

    /**
     * The index is passed on unchecked, and state is not changed here.
     */
    private fun selectDictionaryLanguage(itemIndex: Int): Job = vmScope.launch(dispatcherProvider.default) {
        dictionarySelectLanguagesSetInteractor.exec(itemIndex)
    }

    private fun clickNewSearch(): Job = vmScope.launch {
        // getOrNull yields null for an index outside the list, such as 3 with two languages, or
        // -1. In that case no navigation action is emitted.
        state.languages.getOrNull(state.selectedLanguagesIndex)?.let {
            val action = Action.NavigateToDictionarySearch(
                DictionaryDataBundle(
                    null,
                    it.sourceLanguage.isoCode,
                    it.targetLanguage.isoCode,
                    false
                )
            )
            emitAction(action)
        }
    }

    private fun collectListData(): Job = vmScope.launch(dispatcherProvider.io) {
        // The collector keeps running while the flow emits and vmScope is active.
        dictionaryLanguagesListFlowInteractor.exec().collect {
            val (selectedIndex, languageList) = it
            updateState {
                // Every emission clears loading and replaces both the index and the list together.
                copy(
                    loading = false,
                    selectedLanguagesIndex = selectedIndex,
                    languages = languageList
                )
            }
        }
    }
}
