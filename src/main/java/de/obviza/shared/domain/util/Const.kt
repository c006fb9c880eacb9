/*
 * Shared constants: web page addresses for legal, support and help pages, a fixed user id string
 * named for test use, and an integer limit on cards for learning.
 */
package de.obviza.shared.domain.util

const val TERMS_AND_CONDITIONS_URL = "https://www.vocab-trainer.example/agb_text.html"

const val PRIVACY_POLICE_URL = "https://www.vocab-trainer.example/datenschutz_text.html"

const val IMPRINT_URL = "https://www.vocab-trainer.example/impressum_text.html"

const val CONTACT_PAGE_URL = "https://www.vocab-trainer.example/classic/service/support/contact/"

const val HELP_CENTER_URL = "https://www.vocab-trainer.example/help/"

const val DATA_SUBJECT_RIGHTS_URL = "https://www.vocab-trainer.example/classic/datenschutz/"

const val TEST_ONLY_CURRENT_USER_ID = "666_TestRunner"

const val CARDS_FOR_LEARNING_OVER_LIMIT = 10
