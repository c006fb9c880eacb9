/*
 * Holds the contract for the dictionary home screen: the immutable State it renders, the Intents
 * it receives for loading data and handling clicks, and the one Action that carries a
 * DictionaryDataBundle to the dictionary search screen.
 */
package de.obviza.shared.presentation.viewmodel.dictionary.home

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.dictionary.DictionaryCopyrightModel
import de.obviza.shared.domain.model.dictionary.DictionaryLanguagesModel
import de.obviza.shared.domain.model.dictionary.bundle.DictionaryDataBundle

object DictionaryHomeViewContract {

    data class State(
        override val loading: Boolean = true,
        val selectedLanguagesIndex: Int = -1,
        val languages: List<DictionaryLanguagesModel> = emptyList(),
        val dictionaryCopyright: DictionaryCopyrightModel? = null,
        val preloadLanguagesCount: Int = 5,
    ) : BaseState

    sealed class Intent : BaseIntent {
        object LoadAllData : Intent()
        object InternalLoadListData : Intent()
        object InternalLoadCopyright : Intent()
        object InternalCollectListData : Intent()
        class ClickSelectTranslation(val itemIndex: Int) : Intent()
        object ClickNewSearch : Intent()
    }

    sealed class Action : BaseAction {
        class NavigateToDictionarySearch(val bundle: DictionaryDataBundle) : Action()
    }
}
