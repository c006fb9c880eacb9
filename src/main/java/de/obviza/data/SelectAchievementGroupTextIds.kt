/*
 * Holds the name, description and state text-id strings of one selected achievement group.
 */
package de.obviza.data

public data class SelectAchievementGroupTextIds(
  public val nameTextId: String,
  public val descriptionTextId: String,
  public val stateTextId: String,
)
