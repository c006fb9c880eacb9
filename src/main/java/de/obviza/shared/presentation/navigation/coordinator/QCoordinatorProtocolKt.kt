/*
 * Ten coordinator categories; their declared order fixes each constant's ordinal value.
 */
package de.obviza.shared.presentation.navigation.coordinator

enum class CoordinatorType {
    HOME,
    LIBRARY,
    READING,
    ACTIVATION,
    PRACTICE,
    SYSTEM,
    FAMILY,
    LEARN_CENTER,
    DEEPLINK,
    OTHER,
}
