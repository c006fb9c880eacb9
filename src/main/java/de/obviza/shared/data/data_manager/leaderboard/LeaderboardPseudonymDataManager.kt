/*
 * Supplies a text resource picked at random from a fixed pool of twelve leaderboard pseudonyms
 * each time the pseudonym property is read.
 */
package de.obviza.shared.data.data_manager.leaderboard

import de.obviza.shared.domain.res.TextRes

class LeaderboardPseudonymDataManager {

    /**
     * Must stay non-empty, because random() throws on an empty collection.
     */
    private val pseudonyms: Set<TextRes> = setOf(
        TextRes.LeaderboardWelcomePseudoConfidentialCat,
        TextRes.LeaderboardWelcomePseudoAnonymousAlpaca,
        TextRes.LeaderboardWelcomePseudoFurtiveFox,
        TextRes.LeaderboardWelcomePseudoHiddenHamster,
        TextRes.LeaderboardWelcomePseudoInvisibleIltis,
        TextRes.LeaderboardWelcomePseudoMaskedMouse,
        TextRes.LeaderboardWelcomePseudoPrivatePanther,
        TextRes.LeaderboardWelcomePseudoSecretSpider,
        TextRes.LeaderboardWelcomePseudoShroudedScorpion,
        TextRes.LeaderboardWelcomePseudoSneakySnake,
        TextRes.LeaderboardWelcomePseudoStealthySalamander,
        TextRes.LeaderboardWelcomePseudoUndercoverUnicorn
    )

    /**
     * A getter rather than a stored value, so each read draws anew; callers needing a stable
     * pseudonym must keep the result.
     */
    val pseudonym: TextRes get() = pseudonyms.random()
}
