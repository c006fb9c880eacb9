/*
 * Turns each upstream list of card rows into a list of unit models with their cards, and emits
 * that list downstream. Rows are merged by unit id and card id, so several rows for one card
 * become a single card model. The store-wide and per-unit counters are rebuilt from zero on every
 * emission.
 */
package de.obviza.shared.data.data_store.library

import de.obviza.data.LibraryCardsWithUnitForSubject
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.library.LibraryCardModel
import de.obviza.shared.domain.model.library.LibraryUnitModel
import kotlinx.coroutines.flow.FlowCollector

internal class SubjectCardsCollector(
    private val thisUnsafeFlow: FlowCollector<List<LibraryUnitModel>>,
    private val dataStore: LibraryDataStoreImpl,
    private val searchQuery: String,
    private val userId: String,
    private val maxPhaseProgress: Int
) : FlowCollector<List<LibraryCardsWithUnitForSubject>> {
    override suspend fun emit(value: List<LibraryCardsWithUnitForSubject>) = thisUnsafeFlow.emit(
        value.let { cardsWithUnitsByUnit ->
            dataStore.allCardsCount = 0
            val isSearchQueryBlank = searchQuery.isBlank()

            val resultList = mutableListOf<LibraryUnitModel>()
            val unitMap = mutableMapOf<String, LibraryUnitModel>()
            val cardMap = mutableMapOf<String, LibraryCardModel>()
            // Units and cards are numbered in first-seen order. cardIndex restarts for each new
            // unit, so it counts per unit only while rows arrive grouped by unit.
            var unitIndex = 0
            var cardIndex = 0

            // Entries are processed in their original order
            cardsWithUnitsByUnit.forEach { cardEntry ->
                // Get or create the unit
                val unit = unitMap.getOrElse(cardEntry.unitId) {
                    dataStore.libraryUnitModelMapper.toModel(
                        unitIndex++,
                        cardEntry,
                        if (isSearchQueryBlank) {
                            // Without a search, a unit stays collapsed unless the cache recorded
                            // it as expanded; with a search, every unit opens.
                            dataStore.unitExpandStateCache[cardEntry.unitId] ?: false
                        } else {
                            true
                        }
                    ).also { newUnit ->
                        unitMap[cardEntry.unitId] = newUnit
                        resultList.add(newUnit)
                        cardIndex = 0 // Reset card index for each new unit
                    }
                }

                // Get or create the card and update its progress
                val card = cardMap.getOrElse(cardEntry.id) {
                    dataStore.libraryCardModelMapper.toModel(
                        userId,
                        cardIndex++,
                        unit.index,
                        cardEntry,
                        dataStore.selectedCards.contains(cardEntry.id)
                    ).also { newCard ->
                        cardMap[cardEntry.id] = newCard
                        unit.cards += newCard // Add card to unit's cards
                        unit.allCardsCount += 1 // Increment unit's allCardsCount
                        dataStore.allCardsCount += 1 // Increment global allCardsCount
                        if (newCard.selected) unit.selectedCardsCount += 1
                    }
                }

                // A null phase is mapped as phase 0.
                val phaseProgress = dataStore.inputCardProgressModelMapper
                    .toModel(cardEntry.phase ?: 0, maxPhaseProgress, cardEntry.active)

                card.apply {
                    // Pausing is sticky across rows: once any row for the card is inactive but was
                    // active before, the card stays paused.
                    isPaused = isPaused || (!cardEntry.active && cardEntry.activePreviously)
                }

                // Each row fills only its own direction's slot, so a NORMAL row and an OPPOSITE
                // row for card A fill both fields of one model.
                if (cardEntry.learningDirection == LearningDirection.NORMAL) {
                    card.normalPhaseProgress = phaseProgress
                } else if (cardEntry.learningDirection == LearningDirection.OPPOSITE) {
                    card.oppositePhaseProgress = phaseProgress
                }
            }

            // A lone unit is always shown expanded, overriding the cache.
            if (resultList.size == 1) resultList.first().apply { expanded = true }

            resultList
        }
    )
}
