/*
 * Pairs an IdToOwner value with a CardsTest as one immutable result.
 */
package de.obviza.sync2.ui.practice.tasks

import de.obviza.sync2.dto.IdToOwner
import de.obviza.sync2.dto.test.CardsTest

data class ConsumeTestResponse(val idToOwner: IdToOwner, val userCardsTest: CardsTest) {

}
