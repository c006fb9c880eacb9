package de.obviza.shared.teltetec.data.provider

import com.teltetec.kathylib.training.AdaptationWordLists

/**
 * Words and phrases the writer copies during handwriting adaptation training.
 */
class TeltetecTrainingWordsProvider {
    fun getTrainingWordsList(): List<String> = AdaptationWordLists.OELVORKOMMEN
}
