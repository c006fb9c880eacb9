package de.obviza.ui.node.dictionary

import de.obviza.shared.presentation.viewmodel.dictionary.DictionaryViewContract
import de.obviza.shared.presentation.viewmodel.dictionary.DictionaryViewModel

/**
 * Initial load of all the data required for the dictionary to appear.
 */
internal fun loadAllDictionaryData(
    viewModel: DictionaryViewModel,
    node: DictionaryNode,
) {
    // Sends the node's query, both language codes and the select-with-result flag together in one
    // LoadAllData intent.
    viewModel.obtainIntent(
        DictionaryViewContract.Intent.LoadAllData(
            node.inputSourceQuery,
            node.sourceLanguageIso,
            node.targetLanguageIso,
            node.isSelectWordWithResult,
        )
    )
}
