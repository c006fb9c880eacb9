/*
 * Enumerates three activation modes and gives an empty companion for extension members.
 */
package de.obviza.shared.domain.model.activation

enum class ActivationMode {
  REGULAR, ASSESSMENT, TEST;

  companion object
}
