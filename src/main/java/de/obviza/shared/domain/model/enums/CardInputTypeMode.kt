package de.obviza.shared.domain.model.enums

/**
 * used for decide is used in creating cards of a card set, creating a card in dictionary or editing a card.
 */
enum class CardInputTypeMode {
    CARD_SEQUENCE_CREATION,
    DICTIONARY_CARD_CREATION,
    CARD_EDITING,
}
