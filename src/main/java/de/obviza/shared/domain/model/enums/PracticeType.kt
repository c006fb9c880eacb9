/*
 * Practice types, each with a string value; REGULAR_TEST maps to "test_moved_to_practice".
 */
package de.obviza.shared.domain.model.enums

enum class PracticeType(val value: String) {
    REGULAR("regular_practice"),
    ASSESSMENT("assessment"),
    TEST("test_only"),
    REGULAR_TEST("test_moved_to_practice"),
    MEMORIZE("memorize");

    companion object
}
